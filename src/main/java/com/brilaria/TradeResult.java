package com.brilaria;

import com.controller.Logger;

import org.w3c.dom.NodeList;

public class TradeResult {
	public boolean success;
	public String message;
	
	public static TradeResult parse(NodeList rootNode)
	{
		TradeResult result = null;
		try
		{
			result = new TradeResult();
		}
		catch(Exception ex)
		{
			Logger.logDebug(ex.toString());
			return null;
		}
		try
		{
			NodeList childs = rootNode.item(0).getChildNodes();
			String resultStr = childs.item(0).getTextContent(); 
			result.success = resultStr.equals("true");
			result.message = childs.item(1).getTextContent();
			return result;
		}
		catch(Exception ex)
		{
			return result;
		}
	}
}
