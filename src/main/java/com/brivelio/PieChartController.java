/*
 * Builds a pie chart from a JSON array of slices and keeps the highlighted slice in step with a
 * legend ListView. onDataLoaded clears the chart, parses each element into a PieChartValue, adds
 * one slice per value and hands the list to the legend adapter; a null or empty result shows the
 * no-data view instead. Clicking a slice or a legend row highlights that slice, clears the
 * highlight on the one held in selectedIndex, and redraws. A slice click also passes the slice's
 * type to the callback when selection is not enabled.
 */
package com.brivelio;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import b.a.b.a_2;
import b.a.b.c;
import b.a.c.b_2;
import com.adapter.LegendAdapter;
import com.app.R;
import com.melsatia.StringCallback;
import com.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PieChartController extends ChartHolder implements OnClickListener, OnItemClickListener{

	private a_2 chartData = new a_2(
			"");
	private b_2 renderer = new b_2();
	private ArrayList values = new ArrayList();
	private NoDataListener presenter;
	private LegendAdapter adapter;
	private ListView listView;
	private Boolean selectionEnabled = false;
	private StringCallback listener;
	/**
	 * Index of the highlighted slice, or -1 for none; clearChart resets it.
	 */
	private int selectedIndex;
	
	public PieChartController(View view, BaseActivity controller, StringCallback clickListener, ListView listView){
		super(view, controller);
		this.listView = listView;
		this.adapter = (LegendAdapter) this.listView.getAdapter();
		this.listener = clickListener;
		presenter = new NoDataView();
		setupChart(view.findViewById(R.id.Piechart));
	}
	
	/**
	 * Data and renderer entries are appended in the same order as values, so a slice index is also
	 * its position in values and in the legend.
	 */
	private void addSlice(int color, double value, String name) {
		 b.a.c.c sliceRenderer = new  b.a.c.c();
		 sliceRenderer.a(color);
		 sliceRenderer.a(false);
		 sliceRenderer.a(3.0, Color.WHITE);
		 sliceRenderer.b(10.0, color);
		 
		 chartData.a(name, value);
		 renderer.a(sliceRenderer);
	}
	
	private void setupChart(View container){
		
		renderer.j(true);
		
		int numberSegments = 10;
		renderer.e(numberSegments);
		
		renderer.a(true);
		
		renderer.b(Color.WHITE);
		renderer.a(20.0F);
		
		renderer.b(15.0F);
		renderer.d(Color.BLACK);
		
		applyMargins();
		
		renderer.g(false);
		renderer.f(false);
		renderer.i(false);
		
		renderer.d(0.0F);
		
		renderer.e(false);
		
		LinearLayout chartContainer =  (LinearLayout) container;
		chartView = b.a.a_2.a(controller.getBaseContext(), chartData, renderer);
		chartView.setScrollbarFadingEnabled(true);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		chartView.setOnClickListener(this);
		
	}

	private void applyMargins() {
		int top = 20;
		int left = 30;
		int bottom = 15;
		int right = 0;
		renderer.a(new int[]{top, left, bottom, right});
	
	}
	
	private void showEmpty(){
		presenter.showNoData(view);
	}
	
	private void addAllSlices(){
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			final PieChartValue data = (PieChartValue)(iterator.next());
			addSlice(data.getColor(), data.getValue(), data.getTitle());
		}
	}
	
	public void refresh(){

		presenter.hideNoData(view);
		
	}
	
	public void setSelectionEnabled(Boolean isEnabled){
		selectionEnabled = isEnabled;
	}

	@Override
	public void onDataLoaded(Object result) {
		
		clearChart();
		// Integer.MAX_VALUE matches no row, so the legend shows nothing selected.
		adapter.setSelectedIndex(Integer.MAX_VALUE);

		if (result != null){
			JSONArray arr = (JSONArray)result;
			if (arr.length() > 0){
				values.clear();
				try{
					for(int i = 0; i < arr.length(); ++i){
						final JSONObject obj = arr.getJSONObject(i);
						final PieChartValue value = new PieChartValue(obj, i);
						values.add(value);
					}
				}
				catch(JSONException ex){
					ex.printStackTrace();
				}
				addAllSlices();
				if (chartView != null){
					chartView.d();
					adapter.setItems(values);
					adapter.notifyDataSetChanged();
				}
			}
			else{
				showEmpty();
			}
		}
		else{
			showEmpty();
		}
	}

	public void clearChart() {
		
		selectedIndex = -1;
		renderer.c();
		// The count is read once, then index 0 is removed that many times, since each removal
		// shifts the remaining entries down.
		int count = chartData.a();
		for (int i = 0; i < count; ++i) {
			chartData.a(0);
		}
	}

	@Override
	public void onClick(View v) {
		
		if (listener != null){
			c selection = chartView.getCurrentSeriesAndPoint();
			if (selection != null) {
				
				int index = selection.a();
				adapter.setSelectedIndex(index);
				renderer.a(index).a(true);
				if (selectedIndex != -1){
					renderer.a(selectedIndex).a(false);
				}
				
				if (!selectionEnabled){
					// PieChartValue equality compares titles only, so a title-only probe finds the
					// first value whose title matches this slice's.
					int pos = values.indexOf(new PieChartValue(chartData.c(index)));
					listener.accept(((PieChartValue)values.get(pos)).getType());
				}
				
				selectedIndex = index;
				adapter.notifyDataSetChanged();
				if (chartView != null){
					chartView.d();
				}
				
				listView.requestFocus();					
				listView.setSelection(index);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long row) {
		// Clicking the already highlighted row changes nothing.
		if (index != selectedIndex){
			adapter.setSelectedIndex(index);
			PieChartValue clickedPoint = (PieChartValue)adapter.getItem(index);
			renderer.a(index).a(true);
			if (selectedIndex != -1){
				renderer.a(selectedIndex).a(false);
			}
			
			selectedIndex = index;
			adapter.notifyDataSetChanged();
			if (chartView != null){
				chartView.d();
			}
		}
	}
	
}
