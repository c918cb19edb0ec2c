package com.brilaria;

import com.controller.Logger;

import org.w3c.dom.NodeList;

// Parses the text of the first two nodes of a NodeList into a key/value pair;
// fields stay null where a node is missing.

public class PairParser {

	public String key;
	public String value;

	public static PairParser parse(final NodeList nodeList) {
		try {
			PairParser pair = new PairParser();
			try {
				// Only each node's first child text is read. If reading the key fails, the value
				// is not read either.
				pair.key = nodeList.item(0).getChildNodes().item(0).getTextContent();
				pair.value = nodeList.item(1).getChildNodes().item(0).getTextContent();
			} catch (Exception e) {}
			return pair;
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}

		return null;
	}
}
