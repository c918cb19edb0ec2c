/*
 * Holdings list page: it loads rows for a branch account and sends row actions to the
 * HoldingsActivity menu.
 */
package com.list;

import android.view.View;
import android.widget.ProgressBar;

import com.activity.HoldingsActivity;
import com.h.resource.Id;
import com.controller.Logger;
import com.norbevik.StringParser;
import com.calnetra.ParameterList;
import com.ui.base.BaseActivity;

public class HoldingsList extends BaseListPage {

	/**
	 * Never reassigned here, so every load sends LastCounter "0".
	 */
	private String lastCounter = "0";

	public HoldingsList(BaseActivity host) {
		super(host);
	}

	@Override
	public void onRowAction(View clicked, Object data) {
		// Any other host type fails the cast, which is only logged.
		try {
			((HoldingsActivity) host).showRowMenu(clicked, data);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void loadData(Object data) {
		String branchAccount = (String) data;

		ParameterList params = new ParameterList();
		params.add("BranchAccount", branchAccount);
		params.add("LastCounter", lastCounter);

		// The response reaches BaseListPage.onSuccess, which shows the rows with the first one
		// selected.
		host.executeLoader("GetHoldings", this, params, new StringParser(),
				((ProgressBar) host.findView(Id.progressBar_listView1)));
	}
}
