/*
 * Collects strings into a list created lazily on the first add, so items stays null until then.
 */
package com.model;

import com.controller.OnFinishedListener;

import java.util.ArrayList;

public class StringList {
	public OnFinishedListener owner;
	public ArrayList items; 
	public void add(String s){
		if (items == null){			
			items = new ArrayList();
		}
		items.add(s);
	}
}
