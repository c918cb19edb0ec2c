/*
 * Reads a TabularScroll element into its id, its title, its isOnline and CanTzitut attributes, and
 * the special field ids under a first child named SpecialFields. Missing flags stay null, so
 * isOnline and isCanTzitut give false. Exceptions are not caught here and reach the caller.
 */
package com.raltator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TabularData extends ScrollData {
	public Object element;
	public String title;
	public String tabularId;
	
	public TabularData(Element element){
		this.element = element;
		parseTabular(element);
	}
	
	public void parseTabular(Element scroll){
		if(scroll.hasAttribute("id")){
			this.tabularId = scroll.getAttribute("id");
		}
		if(scroll.hasAttribute("title")){
			this.title = scroll.getAttribute("title");
		}
		if(scroll.hasAttribute("isOnline")){
			this.onlineValue = scroll.getAttribute("isOnline");
		}
		
		if(scroll.hasAttribute("CanTzitut")){
			this.canTzitutValue = scroll.getAttribute("CanTzitut");
		}
		
		// The first child must be an element. With no children, item(0) is null and the name check
		// below throws.
		Element spf = (Element)scroll.getChildNodes().item(0);
		Element node;
		String value;
		if(spf.getNodeName().equals("SpecialFields"))
		{
			NodeList nodeList = spf.getChildNodes();
			 int i = 0;
			// A repeated type keeps the last id, and other types are ignored.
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
}
