/*
 * Quote panel: for the security number given to handleData it requests GetStockRates2, then writes
 * the first result row into the price, change and stage views set through the setters, with an
 * arrow for the change's sign. Each request sends BaseScroll's LastTime counter and update flags,
 * and the reply's LastTime, and during an update its TzitutID and date, are kept for the next one.
 */
package com.raltator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.h.resource.DrawableIds;
import com.h.resource.Id;
import com.norbevik.DataStringParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;
import com.util.SignClassifier;

public class TradeScroll extends BaseScroll {

	private TextView priceView;
	private TextView changeView;
	private TextView stageView;
	private BaseActivity host;

	public TradeScroll(BaseActivity activity, ScrollManager listener, View view, ScrollData config) {
		super(activity, listener, view, config);
		this.host = activity;
	}

	@Override
	void initView(View view) {
	}
	
	@Override
	void load() {
	}
	
	public void setPriceView(TextView priceView){ 
		this.priceView = priceView;
	}
	public void setChangeView(TextView percentView){
		this.changeView = percentView;
	}
	public void setStageView(TextView stageView){
		this.stageView = stageView;
	}

	@Override
	void handleData(Object data) {
		// Assemble params.
		bno = (String) data;		
		ParameterList parameters = new ParameterList();
		parameters.add("BNO", bno);
		parameters.add("LastCounter", lastTime);
		// Sends "true" or "false", which is why isTzitut must not be null.
		parameters.add("IsTzitut", isTzitut.toString());
		parameters.add("TzitutID", tzitutId);

		// Request data.
		String action = "GetStockRates2";
		host.executeLoader(action, this, parameters, new DataStringParser(), null);
	}
	
	@Override
	void handleResponse(SoapRequest request) throws JSONException {
		// Get JSON.
		JSONObject response = new JSONObject((String) request.tag);
		JSONArray data = response.getJSONArray("Result");
		// Only the first row is read; an empty Result array makes getJSONObject throw
		// JSONException.
		JSONObject row = data.getJSONObject(0);
		
		// Bind quote.
		bindQuote(row);
		
		// Read parameters.
		readLastTime(response);
		// LastTime comes from the whole response, but the id and date come from the row, and only
		// while an update is in progress.
		if (isTzitut) {
			readTzitutParams(row);
		}	
	}
	
	private void bindQuote(JSONObject row) throws JSONException {
		String value = row.getString("d44");
		// A literal "null" price is shown as 0; change and stage are shown as received.
		if(value != null && value.equals("null")){ value="0"; }		String valuePercent = row.getString("d46"); String stage = row.getString("s57");

		// Set text.
		RtlTextHelper.setTextOrEmpty(priceView, value);
		RtlTextHelper.setTextOrEmpty(changeView, valuePercent);
		RtlTextHelper.setTextOrEmpty(stageView, stage);

		// Show an arrow by the sign of the change.
		int sign = SignClassifier.classify(valuePercent);
		ImageView image = (ImageView) host.findView(Id.imageView_trade_precent_sign);
		// Classification 2 shows the up arrow and 1 the down arrow; any other value hides it.
		if (sign == 2) {
			image.setImageResource(DrawableIds.up_arrow);
			image.setVisibility(View.VISIBLE);
		} else if (sign == 1) {
			image.setImageResource(DrawableIds.down_arrow);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}		
	}
}
