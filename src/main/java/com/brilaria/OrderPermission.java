/*
 * Reads an allow flag and a message from the first node's children: the first child's text must be
 * exactly "true" to allow, and the second child's text becomes the message.
 */
package com.brilaria;

import com.controller.Logger;

import org.w3c.dom.NodeList;

public class OrderPermission {
	public boolean allowed;
	public String message;
	
	public static OrderPermission parse(NodeList rootNode)
	{
		OrderPermission result = null;
		try
		{
			result = new OrderPermission();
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
			result.allowed = resultStr.equals("true");
			result.message = childs.item(1).getTextContent();
			return result;
		}
		catch(Exception ex)
		{
			// On failure the result keeps any field already set; fields not reached stay false or
			// null.
			return result;
		}
	}
}
