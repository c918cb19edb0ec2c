/*
 * Polls group-stock rates for a list on the activity's handler. start schedules
 * GroupStocksRefreshTask, which calls request with the group set through setPending. Each success
 * passes the response to the list's parseLastTime and stores the time it returns as the next
 * LastCounter.
 */
package com.list;

import com.controller.LoadCallback;
import com.controller.XmlUiConfig;
import com.norbevik.StringParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;

public class GroupStocksRefresher implements LoadCallback{

	BaseActivity activity;
	private BaseListPage list;
	private String lastCounter = "0";

	long lastRefreshTime;
	long interval = XmlUiConfig.delayMs;
	Runnable task = new GroupStocksRefreshTask(this);
	
	/**
	 * Set while a request is in flight; request refuses to start another until onSuccess or
	 * onFailure clears it.
	 */
	volatile boolean requesting;
	Object pending;

	public GroupStocksRefresher(BaseActivity activity, BaseListPage list) {
		this.activity = activity;
		this.list = list;
		requesting = false;
	}
	
	public void start() {
		lastRefreshTime = System.currentTimeMillis();
		activity.handler.postDelayed(task, interval);
	}
	
	public void stop() {
		activity.handler.removeCallbacks(task);
	}
	
	public void request(Object data) {
		// With no group set yet, each tick does nothing.
		if (data == null || requesting) {
			return;
		}
		requesting = true;
		String stocksGroup = (String) data;
		ParameterList params = new ParameterList();
		params.add("StocksGroup", stocksGroup);
		params.add("LastCounter", lastCounter);
		activity.executeLoader("GetGroupStockRates2", this, params, new StringParser(), null);
	}
	
	/**
	 * A new group sends LastCounter "0" again on its next request.
	 */
	public void setPending(Object data) {
		pending = data;
		lastCounter = "0";
	}

	@Override
	public void onSuccess(SoapRequest response) {
		lastCounter = list.parseLastTime(response);
		lastRefreshTime = System.currentTimeMillis();
		requesting = false;
	}

	@Override
	public void onFailure(SoapRequest response) {
		requesting = false;
	}
}
