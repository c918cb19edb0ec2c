/*
 * Polls the orders of the CookieHelper account on the activity's handler, at XmlUiConfig.timeoutMs
 * spacing. start schedules OrdersRefreshTask until stop removes it. Each success passes the
 * response to the list's parseLastTime, stores the returned time as the next LastCounter and
 * restarts the interval timing.
 */
package com.list;

import com.controller.CookieHelper;
import com.controller.LoadCallback;
import com.controller.XmlUiConfig;
import com.norbevik.StringParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;

public class OrdersRefresher implements LoadCallback {

	BaseActivity activity;
	private BaseListPage list;
	private String lastCounter = "0";

	volatile boolean requesting;
	/**
	 * Time of the last successful poll, or of start; the task waits more than a full interval
	 * after it.
	 */
	long lastRefreshTime;

	long interval = XmlUiConfig.timeoutMs;
	Runnable task = new OrdersRefreshTask(this);

	public OrdersRefresher(BaseActivity activity, BaseListPage list) {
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

	public void request() {
		// At most one request is in flight; the flag is cleared when it succeeds or fails.
		if (requesting) {
			return;
		}
		requesting = true;
		// Read on each request, so a change of account takes effect on the next poll.
		String branchAccount = CookieHelper.getInstance().branchAccount;
		ParameterList params = new ParameterList();
		params.add("BranchAccount", branchAccount);
		params.add("LastCounter", lastCounter);
		activity.executeLoader("GetOrders", this, params,
				new StringParser(), null);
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
