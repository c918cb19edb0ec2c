/*
 * Adds a key-to-name lookup over the spinner's XML elements.
 */
package com.adapter;

import com.ui.base.BaseActivity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NodeKeyAdapter extends NodeSpinnerAdapter
{
    public NodeKeyAdapter(BaseActivity owner, NodeList nodes)
    {
        super(owner, nodes);
    }

    /**
     * Scans rows in order and returns the name attribute of the first element whose key attribute
     * equals key, or "" when none matches or the list is empty.
     */
    public String findNameByKey(String key)
    {
        for(int i = 0; i < this.getCount(); ++i)
        {
            Element nodeElement = (Element)this.getItem(i);
            if(nodeElement != null)
            {
                if(nodeElement.getAttribute("key").equals(key))
                {
                    return nodeElement.getAttribute("name");
                }
            }
        }
        return "";
    }
}
