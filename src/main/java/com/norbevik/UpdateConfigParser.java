package com.norbevik;

import java.io.InputStream;

import org.w3c.dom.Element;

import com.controller.AppConfig;
import com.calnetra.ResponseParser;
import com.util.XmlUtils;

public class UpdateConfigParser extends ResponseParser {

	/**
	 * Replaces the stored configuration and saves it before returning. The cast assumes the Data
	 * node parses to an Element.
	 */
	@Override
	protected Object parse(InputStream in) {
			
		// Parse response.
		Object response = XmlUtils.parseDataNode(in);
	
		// Set configuration element.
		AppConfig.setConfigElement((Element) response);
	
		// Save configuration to settings.
		AppConfig.saveConfig();
	
		// Return result.
		return "Ok";
	}
	
}
