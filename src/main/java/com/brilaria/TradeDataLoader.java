/*
 * Loads a nested XML data set and answers lookups against it. load takes the text inside the first
 * data element as a second XML document and keeps its root's children, and findOptionNodes
 * searches them by symbol and by a key. lookupTradeKey maps that key from a state value through a
 * TradeState table fetched once from XmlUiConfig. State is static and shared, so load must run
 * first.
 */
package com.brilaria;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.util.StringUtils;
import com.util.XmlUtils;

public class TradeDataLoader {
	/**
	 * Filled once from the TradeState element; a miss leaves it null, so the search repeats on the
	 * next call.
	 */
	private static NodeList tradeStateNodes;
	public static boolean loaded = false;
	private static NodeList dataNodes;
	private static NodeList configNodes;
	
	private static String lookupTradeKey(String state)
	{
		String result = null;
		try
		{
			if (tradeStateNodes==null)
			{
				if (configNodes==null)
					configNodes = XmlUiConfig.getStringTable();
				
				if (configNodes!=null)
				{
					
					int len = configNodes.getLength();
					
					for(int i=0; i<len; i++)
					{
						Element node = (Element)configNodes.item(i);
						// The loop does not stop at a match, so the last TradeState element wins.
						if (node.getTagName().equals("TradeState"))
							tradeStateNodes = node.getChildNodes(); 
							
					}
				}
			}
			
			if (tradeStateNodes!=null)
			{
				int len = tradeStateNodes.getLength();
				for (int i=0; i<len; i++)
				{
					Element node = (Element)tradeStateNodes.item(i);
					if (node.getAttribute("value").equals(state))
						result = node.getAttribute("key");
				}
			}
		}
		catch(Exception ex)
		{
			Logger.logDebug(ex.toString());
		}
		
		return result;
	}
	
	public static NodeList findOptionNodes(String symbol, String state)
	{
		NodeList result = null;
				
		try
		{
			int index = symbol.lastIndexOf(";");
			// Drops everything from the last semicolon on, e.g. "ABC;7" becomes "ABC"; with no
			// semicolon substring throws and the method logs and returns null.
			symbol = symbol.substring(0, index);
			// A state with no matching key becomes null, which equals never matches, so the result
			// is null.
			state = lookupTradeKey(state);
			if (dataNodes!=null)
			{
				int len = dataNodes.getLength();
				
				for (int i=0; i<len; i++)
				{
					Element dataNode = (Element)dataNodes.item(i);
					if (dataNode.getAttribute("id").equals(symbol))
					{
						NodeList stateNodes = dataNode.getChildNodes();
						int stateLen = stateNodes.getLength();
						for(int j=0; j<stateLen; j++)
						{
							Element stateNode = (Element)stateNodes.item(j);
							if (stateNode.getAttribute("id").equals(state))
								return stateNode.getChildNodes();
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
	
	private static void markLoaded()
	{
		loaded = true;
	}

	public static final void load(InputStream input) {
		try
		{
			InputStream xmlStream = new ByteArrayInputStream(XmlUtils.findElement(new InputSource(new ByteArrayInputStream(StringUtils.readAll(input).getBytes("UTF-8"))), "data").getFirstChild().getNodeValue().getBytes("UTF-8")); 
			dataNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlStream).getDocumentElement().getChildNodes();
			markLoaded();
		}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
}
