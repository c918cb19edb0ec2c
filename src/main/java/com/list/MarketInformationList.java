/*
 * Group-stock rates page. loadData shows one group with a progress bar and hands that group to a
 * GroupStocksRefresher. Between startRefresh and stopRefresh, its polls update the rows through
 * parseLastTime. removeBno drops rows locally, using the BNO parameter of a finished request.
 */
package com.list;

import android.view.View;
import android.widget.ProgressBar;

import com.activity.MarketInformationActivity;
import com.h.resource.Id;
import com.controller.Logger;
import com.norbevik.StringParser;
import com.calnetra.NameValuePair;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketInformationList extends BaseListPage {

	private String lastCounter = "0";
	private GroupStocksRefresher refresher;

	public MarketInformationList(BaseActivity host) {
		super(host);
		refresher = new GroupStocksRefresher(host, this);
	}

	@Override
	public void onRowAction(View clicked, Object data) {
		try {
			((MarketInformationActivity) host).showTraceOptions(clicked, data);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void loadData(Object data) {
		// Registered before loading, so the next poll targets this group with a reset counter.
		refresher.setPending(data);
		String stocksGroup = (String) data;

		ParameterList params = new ParameterList();
		params.add("StocksGroup", stocksGroup);
		params.add("LastCounter", lastCounter);

		host.executeLoader("GetGroupStockRates2", this, params,
				new StringParser(),
				((ProgressBar) host.findView(Id.progressBar_listView1)));
	}
	
	public void startRefresh() {
		refresher.start();
	}
	
	public void stopRefresh() {
		refresher.stop();
	}

	/**
	 * Drops the rows whose "k" is the request's BNO and shows the rest.
	 */
	public void removeBno(SoapRequest request) {
		String bno = null;
		// There is no break, so the last BNO parameter wins. With none, bno stays null and every
		// row is kept, because optString does not return null.
		for (NameValuePair param : request.parameters.items) {
			if ("BNO".equals(param.name)) {
				bno = param.value;
			}
		}
		try {
			JSONArray rows = new JSONArray(lastResult);
			JSONArray kept = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (!row.optString("k").equals(bno)) {
					kept.put(row);
				}
			}
			// Stored so that parseLastTime compares later polls against the trimmed list; a poll
			// that still contains a dropped row differs and is applied.
			lastResult = kept.toString();
			showRows(kept);
		} catch (JSONException e) {
			Logger.logDebug(e.toString());
		}
	}
}
