/*
 * Reads a LayerScroll page's XML element into its title, its CanTzitut and isOnline flags, the
 * special field ids, and the LeftCol and RightCol elements that LayerScroll turns into rows. The
 * constructor keeps the element and parses it at once. The element is first written to the tagged
 * log as XML text. Parsing stops at the first exception, which is only logged, so fields set
 * before it stay and later ones keep their defaults.
 */
package com.raltator;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.controller.Logger;

public class LayerData extends ScrollData {
	public Element rootElement;
	public String title;
	public Element leftCol;
	public Element rightCol;

	public LayerData(Element layer) {
		rootElement = layer;
		parseLayer(layer);
	}

	private void parseLayer(Element layer) {
		try {
			// Runs first, so a transformer failure skips all of the parsing below.
			logXml(layer);
			
			if (layer.hasAttribute("title"))
				title = layer.getAttribute("title");

			if (layer.hasAttribute("CanTzitut")) {
				this.canTzitutValue = layer.getAttribute("CanTzitut");
			}
			// Unlike CanTzitut, a missing isOnline resets onlineValue to true, so isOnline() holds
			// by default.
			if (layer.hasAttribute("isOnline")) {
				this.onlineValue = layer.getAttribute("isOnline");
			} else {
				this.onlineValue = "true";
			}

			NodeList list = rootElement.getChildNodes();
			int len = list.getLength();
			Element element;
			for (int i = 0; i < len; i++) {
				// Every child is cast to Element, so a text or comment child throws and ends the
				// loop through the catch.
				element = (Element) list.item(i);
				// Within SpecialFields, a type of TITLE_FIELD, TZT_ID_FIELD or LST_TIME_FIELD
				// stores that child's id in the matching field. Other types are ignored, and a
				// repeated type keeps the last id.
				if (element.getNodeName().equals("SpecialFields")) {
					NodeList fields = element.getChildNodes();
					int fieldCount = fields.getLength();
					Element field;
					String value;
					for (int j = 0; j < fieldCount; j++) {
						field = (Element) fields.item(j);
						if (field.hasAttribute("type")) {
							value = field.getAttribute("type");

							if (value.equals("TITLE_FIELD")) {
								titleField = field.getAttribute("id");
							} else if (value.equals("TZT_ID_FIELD")) {
								tztIdField = field.getAttribute("id");
							} else if (value.equals("LST_TIME_FIELD")) {
								lastTimeField = field.getAttribute("id");
							}
						}
					}
				} else if (element.getNodeName().equals("LeftCol")) {
					// A repeated LeftCol or RightCol replaces the earlier one.
					leftCol = element;
				} else if (element.getNodeName().equals("RightCol")) {
					rightCol = element;
				}
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}
	
	private void logXml(Element element) throws TransformerException{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StringWriter writer = new StringWriter();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
		transformer.transform(new DOMSource(element), new StreamResult(writer));
		String output = writer.toString();
		Logger.logTagged("Layer Data", output);
	}
}
