/*
 * Casts the response's data node to a DOM element, writes it to the log as XML text, then passes
 * it to XmlUiConfig.loadConfig and returns null. An exception while logging is printed and does
 * not stop the config from loading.
 */
package com.norbevik;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.calnetra.ResponseParser;
import com.util.XmlUtils;

public class UiDefinitionsParser extends ResponseParser {

	private void logXml(Element responseElement) throws TransformerException{
		final int logLimit = 1000;
	    Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter writer = new StringWriter();
        // Leaving out the declaration makes the logged text start at the element itself.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(responseElement), new StreamResult(writer));
        String xml = writer.toString();
        
        // Up to 1000 chars per message
        int end;
        // Logs in slices of at most 1000 characters: a 2500-character document gives slices
        // 0–1000, 1000–2000 and 2000–2500, the last end clamped to the length.
        for (int i = 0; i <= xml.length()/logLimit; i++) {
            end = (i+1)*logLimit;
            if (end > xml.length()) end = xml.length();
            
            Logger.logTagged("Layer Data", xml.substring(i*logLimit, end));
        }
	}
	
	@Override
	protected Object parse(InputStream in) {
		// Parse response.
		Element responseElement = (Element) XmlUtils.parseDataNode(in);

		try {
			logXml(responseElement);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set the UI tree.
		XmlUiConfig.loadConfig(responseElement);
		// Return result.
		return null;
	}
}
