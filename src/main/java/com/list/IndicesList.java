/*
 * Indices list page: it loads all indices and, on a row action, opens screen 6 with that row's
 * values as a filter.
 */
package com.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.h.resource.Id;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.norbevik.StringParser;
import com.calnetra.ParameterList;
import com.ui.base.BaseActivity;

import org.json.JSONObject;

public class IndicesList extends BaseListPage implements LoadCallback {

	/**
	 * Never reassigned, so every load sends LastCounter "0".
	 */
	private String lastCounter = "0";

	public IndicesList(BaseActivity host) {
		super(host);
	}

	@Override
	public void onRowAction(View clicked, Object data) {
		try {
			JSONObject json = (JSONObject) data;

			// The row's "f15_s5" and "ub1" values become filterName and filterId in the bundle; a
			// missing field stops the action and is logged.
			String name = json.getString("f15_s5");
			String id = json.getString("ub1");
			Bundle bundle = new Bundle();
			bundle.putString("filterName", name);
			bundle.putString("filterId", id);

			host.openScreen(6, bundle);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void loadData(Object data) {
		ParameterList params = new ParameterList();
		params.add("LastCounter", lastCounter);
		host.executeLoader("GetIndices", this, params, new StringParser(),
				(ProgressBar) host.findView(Id.progressBar_listView1));
	}
}
