/*
 * Parses the whole response text as XML and returns all elements named item as a NodeList.
 * getItemNodes is public and static so it can be used on any string; a null root or any exception
 * gives null, and the exception is logged.
 */
package com.norbevik;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.controller.Logger;
import com.calnetra.ResponseParser;
import com.util.StringUtils;
import com.util.XmlUtils;

public class ItemListParser extends ResponseParser {

    public static NodeList getItemNodes(String xml) {
        try {
            Element root = XmlUtils.parseXmlData(xml);
            if (root == null) {
                return null;
            }
            return root.getElementsByTagName("item");
        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return null;
        }
    }

    @Override
    protected Object parse(InputStream in) {
        return getItemNodes(StringUtils.readAll(in));
    }
    

}
