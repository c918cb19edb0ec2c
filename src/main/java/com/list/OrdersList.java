/*
 * Orders list page for the account held in CookieHelper. Row actions go to OrdersActivity, and an
 * OrdersRefresher created on first use polls the same orders in the background.
 */
package com.list;

import android.view.View;
import android.widget.ProgressBar;

import com.activity.OrdersActivity;
import com.h.resource.Id;
import com.controller.CookieHelper;
import com.controller.Logger;
import com.norbevik.StringParser;
import com.calrenor.SelectionListener;
import com.calnetra.ParameterList;
import com.ui.base.BaseActivity;

public class OrdersList extends BaseListPage implements SelectionListener {

	private OrdersRefresher refresher;
	private String lastCounter = "0";

	public OrdersList(BaseActivity host) {
		super(host);
	}

	@Override
	public void onRowAction(View clicked, Object data) {

		try {
			((OrdersActivity) host).showOrderActions(clicked, data);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void loadData(Object data) {
		// The data argument is not used; the account always comes from CookieHelper, so onSelected
		// only triggers a reload.
		String branchAccount = CookieHelper.getInstance().branchAccount;
		ParameterList params = new ParameterList();
		params.add("BranchAccount", branchAccount);
		params.add("LastCounter", lastCounter);

		host.executeLoader("GetOrders", this, params,
				new StringParser(),
				(ProgressBar) host.findView(Id.progressBar_listView1));
	}

	@Override
	public void onSelected(String account) {
		loadData(account);
	}

	public void startOrdersRefresh() {
		// Created lazily and reused, so repeated starts share one refresher.
		if (refresher == null) {
			refresher = new OrdersRefresher(host, this);
		}
		refresher.start();
	}

	public void stopOrdersRefresh() {
		// Does nothing if refresh was never started.
		if (refresher != null) {
			refresher.stop();
		}
	}
}
