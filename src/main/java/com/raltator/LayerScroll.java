/*
 * Shows one layer page: two columns of key/value rows built from the layer's LeftCol and RightCol
 * field lists, with a title line in secondaryView. initView paints the background and builds the
 * rows, filling valueViews with one TextView per field id, and load puts them back to
 * placeholders. handleData picks an id from the page data and requests GetLayersData2.
 * handleResponse takes the first Result object, writes each field's value into its view by id, and
 * updates the title, last time and tzitut parameters.
 */
package com.raltator;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.app.R;
import com.controller.XmlUiConfig;
import com.norbevik.DataStringParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

public class LayerScroll extends BaseScroll {

	private LayerData layerData;
	private HashMap valueViews;

	public LayerScroll(BaseActivity activity,ScrollManager listener, View view, ScrollData scrollData) {
		super(activity,listener,view, scrollData);
		// scrollData must be a LayerData, or this cast throws.
		this.layerData = (LayerData)scrollData;
	}

	/*
	 * Fields alternate between the key and value column of a row.
	 * The first row holds the names of the first two fields.
	 */
	private void fillRows(NodeList childNodes,LinearLayout layout) {
		int childCount = childNodes.getLength();
		View titleRow = null,row = null;
		TextView textView;
		Element elementNode;

		// Stays true until the second field has written its name into the title row's value cell.
		boolean titleFields = true;
		boolean leftCol=true;

		// Example with fields A, B, C: A creates the title row with its name and fills row 1's
		// key. B writes its name into the title row's value and fills row 1's value. C starts row
		// 2 in its key cell.
		for(int i=0;i<childCount;i++){
			elementNode = (Element)childNodes.item(i);
			if(titleFields){
				if(leftCol){
					titleRow = activity.layoutInflater.inflate(R.layout.scroll_layer_row, null);
					textView = (TextView)titleRow.findViewById(R.id.textView_key);
					RtlTextHelper.setRtlText(textView, elementNode.getAttribute("name"));
					textView.setTextColor(Color.parseColor("#AABFEF"));
					layout.addView(titleRow);
				}else{
					textView = (TextView)titleRow.findViewById(R.id.textView_value);
					RtlTextHelper.setRtlText(textView, elementNode.getAttribute("name"));
					textView.setTextColor(Color.parseColor("#AABFEF"));
					titleFields = false;
				}
			}
			
			if(leftCol){
				row = activity.layoutInflater.inflate(R.layout.scroll_layer_row, null);
				textView = (TextView)row.findViewById(R.id.textView_key);
				RtlTextHelper.setRtlText(textView, "--");
				layout.addView(row);
				// valueViews maps a field id to its cell. A repeated id keeps only the last cell,
				// so bindJson fills just that one.
				valueViews.put(elementNode.getAttribute("id"),textView);
			}else{
				textView = (TextView)row.findViewById(R.id.textView_value);
				RtlTextHelper.setRtlText(textView, "--");
				valueViews.put(elementNode.getAttribute("id"),textView);
			}
			leftCol= !leftCol;
		}
	}
	
	/**
	 * Every id in valueViews and titleField must be present in layer, since getString throws
	 * JSONException for a missing key and ends the binding there.
	 */
	private final void bindJson(JSONObject layer) throws JSONException{
		String value;
		if(valueViews!=null){
			TextView textView;
			Iterator iter = valueViews.entrySet().iterator();
			while(iter.hasNext()){
			    Map.Entry entry = (Map.Entry) iter.next();
			    value = layer.getString((String)entry.getKey());
			    textView = (TextView)entry.getValue();
			    // Empty values and JSON null, which getString returns as the text null, both show
			    // as --.
			    if(value==null || (value.length()==0)){
			    	value="--";
			    }else if (value.equals("null")){
			    	value="--";
			    }
			    RtlTextHelper.setRtlText(textView, value);
			}
		}
	    // The title line becomes the layer title, a space, and the title field's value.
	    value = layer.getString(layerData.titleField);
	    RtlTextHelper.setRtlText(secondaryView, layerData.title+" "+value);
	}

	/**
	 * Requires LeftCol and RightCol in the layer data, or reading their child nodes throws.
	 */
	private void bindViews(){
		secondaryView = (TextView)view.findViewById(R.id.textView_scroll_title);
		secondaryView.setTextColor(XmlUiConfig.tabularValueColor);
		RtlTextHelper.setRtlText(secondaryView, layerData.title);
		LinearLayout layerLayout = (LinearLayout)view.findViewById(R.id.layer_layout);
		LinearLayout layerLayoutRight = (LinearLayout) layerLayout.findViewById(R.id.layer_layout_right);
		LinearLayout layerLayoutLeft = (LinearLayout) layerLayout.findViewById(R.id.layer_layout_left);
		// Created before fillRows, which puts into it. load and bindJson skip the value views
		// while it is null.
		valueViews = new HashMap();

		Element left = this.layerData.leftCol;
		NodeList leftChildNodes = left.getChildNodes();
		fillRows(leftChildNodes,layerLayoutLeft);

		Element right = this.layerData.rightCol;
		NodeList rightChildNodes = right.getChildNodes();
		fillRows(rightChildNodes,layerLayoutRight);

        // Each column header takes its text from the column element's title attribute.
        TextView textViewLeft = (TextView) view.findViewById(R.id.textView_left);
        textViewLeft.setBackgroundColor(Color.parseColor("#61B771"));
        
        RtlTextHelper.setRtlText(textViewLeft, left.getAttribute("title"));
        
        TextView textViewRight = (TextView) view.findViewById(R.id.textView_right);
        RtlTextHelper.setRtlText(textViewRight, right.getAttribute("title"));
        
        textViewRight.setBackgroundColor(Color.parseColor("#C35456"));

	}

	/**
	 * Sets every value cell back to -- in the header color and drops any value from the title
	 * line.
	 */
	@Override
	protected void load() {
		TextView textView;
		if(valueViews!=null){
			int textColor = Color.parseColor("#AABFEF");
			Iterator iter = valueViews.entrySet().iterator();
			while(iter.hasNext()){
			    Map.Entry entry = (Map.Entry) iter.next();
			    textView = (TextView)entry.getValue();
			    RtlTextHelper.setRtlText(textView, "--");
			    textView.setTextColor(textColor);
			}
		}
		RtlTextHelper.setRtlText(secondaryView, layerData.title);
	}

	@Override
	void handleData(Object pageData) throws JSONException {
		// Key order k, s9, s4, s5 decides which id is used. If none is present, or the data is
		// neither type, bno keeps its earlier value.
		if(pageData instanceof JSONObject){
			final JSONObject data = (JSONObject)pageData;
			if(data.has("k")){
				bno = data.getString("k");
			}else if(data.has("s9")){
				bno = data.getString("s9");
			}else if(data.has("s4")){
				bno = data.getString("s4");
			}else if(data.has("s5")){
				bno = data.getString("s5");
			}
			
		}else if(pageData instanceof String){
			bno = (String)pageData;
		}
		// The request also carries lastTime, isTzitut and tzitutId from the base scroll, and this
		// scroll is passed as the loader's callback.
		final ParameterList args = new ParameterList();
		args.add("BNO", bno);
		args.add("LastCounter",lastTime);
		args.add("IsTzitut",isTzitut.toString());
		args.add("TzitutID", tzitutId);
		activity.executeLoader("GetLayersData2", this, args, new DataStringParser(), (ProgressBar)view.findViewById(R.id.progressBar_scroll));
	}

	@Override
	void initView(View view) {
		view.setBackgroundDrawable(DrawableUtils.createGradient(XmlUiConfig.getColorPair("LAYERS_BACKGROUND_START","LAYERS_BACKGROUND_END")));
		this.bindViews();
	}

	@Override
	void handleResponse(SoapRequest response) throws JSONException {
		// The reply text is in response.tag. Only the first element of Result is bound, and an
		// empty Result throws JSONException to the caller.
		JSONObject json = new JSONObject((String)response.tag);
		JSONArray array = json.getJSONArray("Result");
		JSONObject layer = array.getJSONObject(0);
		bindJson(layer);
		this.readLastTime(json);
		// readTzitutParams runs only while this scroll is in tzitut mode.
		if(this.isTzitut){
			readTzitutParams(layer);
		}
	}
}
