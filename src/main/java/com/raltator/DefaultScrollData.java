/*
 * ScrollData preset so isOnline and isCanTzitut return true, with fixed field ids.
 */
package com.raltator;

public class DefaultScrollData extends ScrollData {
	
	public DefaultScrollData() {
		this.onlineValue ="true"; 
		this.canTzitutValue ="true"; 
		this.lastTimeField = "ub3";
		this.tztIdField = "ub2";
	}
}
