/*
 * Holds the server URL in a static field, null until assigned.
 */
package com.controller;

public class ServerConfig {
	
	public static String serverUrl;

	
}
