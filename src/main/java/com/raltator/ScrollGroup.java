/*
 * Delivers page data to a scroll's onResult and only logs any exception it throws; addScroll keeps
 * registered callbacks in a list.
 */
package com.raltator;

import java.util.ArrayList;
import java.util.List;

import com.controller.Logger;

public class ScrollGroup  {
	private List scrollItems = new ArrayList();
	public void addScroll(ResultCallback callback) {
		scrollItems.add(callback);
	}

	public void notifyScroll(ResultCallback callback,Object pageData) {
		try{
			callback.onResult(pageData);
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
	}

	
}
