/*
 * Reads a ticker page's element: its title, its CanTzitut and isOnline attributes, and the special
 * field ids under a first child named SpecialFields. Any exception is only logged, so construction
 * succeeds with the fields set before it. A missing isOnline stays null, which makes isOnline()
 * false.
 */
package com.raltator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.controller.Logger;

public class TickerData extends ScrollData {
	public String tickerTitle;
	public Element tickerElement;
	
	public TickerData(Element scroll){
		tickerElement = scroll;
		this.parseTicker(scroll);
	}
	
	private void parseTicker(Element scroll)
	{
		try
		{
			String value;
			// tickerElement is the same element as scroll, since the constructor sets it before
			// this call.
			if(tickerElement.hasAttribute("title"))
			{
				tickerTitle = tickerElement.getAttribute("title");
			}
			
			if(scroll.hasAttribute("CanTzitut")){
				this.canTzitutValue = scroll.getAttribute("CanTzitut");
			}
			
			if(scroll.hasAttribute("isOnline")){
				this.onlineValue = scroll.getAttribute("isOnline");
			}
			
			// Only a first child named SpecialFields is read; later children are ignored.
			Element spf = (Element)scroll.getChildNodes().item(0);
			Element node;
			if(spf.getNodeName().equals("SpecialFields"))
			{
				NodeList nodeList = spf.getChildNodes();
				 int i = 0;
				for(int chiledCount = nodeList.getLength();i<chiledCount;i++)
				{
					node = (Element)nodeList.item(i);
					
					if(node.hasAttribute("type"))
					{
						value = node.getAttribute("type");
						if(value.equals("TITLE_FIELD"))
						{
							titleField = node.getAttribute("id");
						}
						else if(value.equals("TZT_ID_FIELD"))
						{
							tztIdField = node.getAttribute("id");
						}
						else if(value.equals("LST_TIME_FIELD"))
						{
							lastTimeField = node.getAttribute("id");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
	}

}
