/*
 * Holds a page's special field ids and its CanTzitut and online flags as text.
 */
package com.raltator;

public class ScrollData {
	public String titleField;
	public String tztIdField;
	public String lastTimeField;
	public String canTzitutValue;
	public String onlineValue;
	
	/**
	 * Gives true only for the exact, case-sensitive text true, and false for null.
	 */
	public boolean isCanTzitut(){
		if(this.canTzitutValue==null)return false;
		return this.canTzitutValue.equals("true")?true:false;
	}
	
	public boolean isOnline(){
		if(this.onlineValue==null)return false;
		return this.onlineValue.equals("true")?true:false;
	}
}
