/*
 * Parses XML strings and streams and pulls values out of them, much of it for payloads that carry
 * a second XML document inside a data element as CDATA. findTagValue and findElement let errors
 * escape. parseDocument, parseXmlData, parseCdata and parseDataNode log or print errors and return
 * null.
 */
package com.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

import com.controller.Logger;

public class XmlUtils {
	public static final String findTagValue(String xml, String tagName)  {
		try{

			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(is, null);

			int eventType = parser.getEventType();
			while(eventType !=XmlPullParser.END_DOCUMENT) {

				switch(eventType) {

				case XmlPullParser.START_TAG:

					// Tag names match ignoring case and the first match wins. nextText throws if
					// that element has child elements, and the error is rethrown unchecked.
					if(parser.getName().equalsIgnoreCase(tagName) ) {
						String text = parser.nextText();
						return text;
					}
				}

				eventType = parser.next();
			}
			
		}
		catch(Exception ex){
			throw XmlUtils.<RuntimeException>sneakyThrow(ex);
		}
		
		// Reached only when no tag matches.
		return null;
	}

	public static Element parseDocument(InputStream xml)
	{
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA into neighboring text nodes, so callers see plain Text
			// rather than CDATASection.
			factory.setCoalescing(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(xml);
			Element root = dom.getDocumentElement();
			return root;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static Element parseXmlData(String xml)
	{
		try{


			InputStream xmlStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(new InputSource(xmlStream));
			Element root = dom.getDocumentElement();

			// getElementsByTagName searches all depths, and the first data element is taken. This
			// factory does not coalesce, so CDATA sections keep their own node type for the loop
			// below.
			NodeList dataNode = root.getElementsByTagName("data");
			Node cdataNode = dataNode.item(0).getFirstChild();
			// Skips whitespace or other nodes before the first CDATA section. If none exists, the
			// walk reaches null, throws, and the method returns null.
			while (!(cdataNode instanceof CDATASection))
				cdataNode = cdataNode.getNextSibling();


			InputStream dataStream = new ByteArrayInputStream(cdataNode.getNodeValue().getBytes("UTF-8"));

			DocumentBuilderFactory factory2 = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder2 = factory2.newDocumentBuilder();
			Document dom2 = builder2.parse(dataStream);
			Element root2 = dom2.getDocumentElement();

			return root2;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private static Element parseCdata(Node cdata)
	{
		try
		{
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(((CDATASection)cdata).getNodeValue().getBytes("UTF-8"));
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlStream).getDocumentElement();
			return root;
		}
		catch(Exception ex)
		{
			Logger.logDebug(ex.toString());
		}
		
		return null;
	}
	
	public static Element findElement(InputSource is, String tag) throws IOException, ParserConfigurationException, SAXException
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		
		// item(0) gives null when no element has the tag, so callers get null rather than an
		// exception.
		return (Element)document.getDocumentElement().getElementsByTagName(tag).item(0);
		
	}
	
	public static Object parseDataNode(InputStream in)
	{
		Object result = null;
		try
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(new InputSource(in));
			
			Element root = document.getDocumentElement();
			// Matches Data with a capital D, unlike the data element read by parseXmlData.
			NodeList nodes = root.getElementsByTagName("Data");
			if (nodes.getLength()>0)
			{	
				Node data = nodes.item(0);
				if (data instanceof Element)
				{
					Element dataNode = (Element)data;
					if (dataNode.hasChildNodes())
					{
						// Only the first child is examined. An element is returned as is, or
						// replaced by the parsed root of its leading CDATA, while text is returned
						// as a String, so callers must check the type of the result.
						Node child = dataNode.getFirstChild();
						if (child instanceof Element)
						{
							result = child;
							if (((Element)child).hasChildNodes())
							{
								if (((Element)child).getFirstChild() instanceof CDATASection)
									result = parseCdata(((Element)child).getFirstChild());
							}
						}
						
						else if (child instanceof Text)
						{
							result = child.getNodeValue();
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			Logger.logDebug(ex.toString());
		}
		
		return result;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
