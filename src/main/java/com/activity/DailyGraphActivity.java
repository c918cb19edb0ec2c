/*
 * Shows a landscape price-history chart for the BNO passed in the intent extras, with an optional
 * lower chart that maps its "Volume" series to red. onCreate reads the extras, and setupViews then
 * builds the charts and tabs and starts the first GetHistoryData load. A tap on a tab rebuilds the
 * parameters for its period, swaps the axis label formatter, moves the highlight and detaches the
 * tab listeners before loading again. onSuccess or onFailure reattaches the listeners, then either
 * passes the result to both charts or hides them. The display_data text is taken from the first
 * entry of a successful result and is written again on each touch release.
 */
package com.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.brivelio.LabelFormatter;
import com.brivelio.SlashDateFormatter;
import com.brivelio.StockChart;
import com.brivelio.TimeFormatter;
import com.controller.LoadCallback;
import com.norbevik.HistoryDataParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;
import com.widget.CustomLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyGraphActivity extends BaseActivity implements
		OnClickListener, LoadCallback {
	/**
	 * Key of the boolean extra that decides whether lowerChart is built. It is public static but
	 * not final.
	 */
	public static String EXTRA_SHOW_LOWER_CHART = "SHOW_LOWER_CHART";
	/**
	 * Stays false when there are no extras, because Bundle.getBoolean returns false for a missing
	 * key.
	 */
	private boolean showLowerChart;
	/**
	 * One drawable shared by all tabs; onClick takes it off the previous tab and puts it on the
	 * new one.
	 */
	private PaintDrawable selectedBackground;
	private TextView selectedTab;
	/**
	 * lowerChart is created only when showLowerChart is true, and every later use of it is guarded
	 * by that flag.
	 */
	private StockChart chart, lowerChart;
	private TextView displayData;
	/**
	 * Replaced by setGraphPeriod before each load, so the request always carries the current
	 * period.
	 */
	private ParameterList params;
	private TextView daily, weekly, monthly, threeMonths, semiAnnual, annual,
			triennial;
	/**
	 * Text colour for the three tabs that never get a click listener.
	 */
	private final int inactiveColor = Color.rgb(126, 140, 156);
	/**
	 * Stays null without extras and is then sent as a null BNO parameter.
	 */
	private String bno;

	private final String tag = "DailyGraphActivity";
	/**
	 * Set in onSuccess from the first list entry, or to an empty string.
	 */
	private String displayText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before setupViews, because setGraphPeriod uses bno and
		// setupViews branches on showLowerChart.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			bno = b.getString("BNO");
			showLowerChart = b.getBoolean(EXTRA_SHOW_LOWER_CHART);
		}
		setContentView(Layout.line_graph_landscape);
		setupViews();
	}

	public static PaintDrawable createSelectedDrawable() {
		int verticalPadding = 2;
		int horizontalPadding = 5;
		// Holds vertical, horizontal, vertical, horizontal, so indices 1, 0, 3, 2 give setPadding
		// its left 5, top 2, right 5 and bottom 2.
		int[] padding = { verticalPadding, horizontalPadding, verticalPadding,
				horizontalPadding };
		PaintDrawable sdrawable = new PaintDrawable(0xFF97A4B5);
		sdrawable.setCornerRadius(6);
		sdrawable.setPadding(padding[1], padding[0], padding[3], padding[2]);
		return sdrawable;
	}

	private void setupViews() {
		// The first load sends the lowercase "daily", whereas the daily tab in onClick sends
		// "Daily".
		setGraphPeriod("daily");
		chart = new StockChart(getWindow().getDecorView(),
				this,
				(CustomLinearLayout) findViewById(Id.chartLayout));
		chart.attachTouchListener(Id.display_data);
		displayData = (TextView) findViewById(Id.display_data);
		HashMap<String, Integer> mapColors = new HashMap<String, Integer>();
		mapColors.put("Volume", Color.RED);
		if (showLowerChart) {
			chart.setVolumeShown(true);
			lowerChart = new StockChart(getWindow().getDecorView(), this,
					mapColors, Id.lower_chart);
			lowerChart.setYLabelCount(2);
		} else {
			chart.setVolumeShown(false);
			findViewById(Id.lower_chart).setVisibility(View.GONE);
		}
		findViewById(Id.landscape_top)
				.setBackgroundDrawable(createGradientBackground());
		// findTabViews must run before setTabLabels and setTabClickListeners, which both
		// dereference the tab fields.
		findTabViews();
		setTabLabels();
		setupChartBackground();
		setTabClickListeners();
		// This activity is the callback, so the result comes back through onSuccess or onFailure.
		executeLoader("GetHistoryData", this, params, new HistoryDataParser(),
				(ProgressBar) findViewById(Id.landscape_chart_ProgressBar));
	}

	private void setupChartBackground() {
		findViewById(Id.landscape_chart).setBackgroundDrawable(createGradientBackground());

	}

	private void setGraphPeriod(String p) {
		params = new ParameterList();
		params.add("BNO", bno);
		params.add("GraphPeriod", p);
	}

	private void setTabLabels() {
		// daily selected by default
		selectedBackground = createSelectedDrawable();
		daily.setBackgroundDrawable(selectedBackground);
		selectedTab = daily;
		daily.setText(ResourceIds.Daily);
		weekly.setText(ResourceIds.Weekly);
		monthly.setText(ResourceIds.Monthly);
		threeMonths.setText(ResourceIds.Three_Months);
		semiAnnual.setText(ResourceIds.Semi_Annual);
		annual.setText(ResourceIds.Aanual);
		triennial.setText(ResourceIds.Triennial);
	}

	private GradientDrawable createGradientBackground() {
		return new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffB9C3CE, 0xff70849F });
	}

	/**
	 * Only the four enabled tabs ever get a listener. onClick clears them before loading and
	 * onSuccess or onFailure restores them, so tab taps are ignored while a period request is out.
	 */
	private void clearTabClickListeners() {
		daily.setOnClickListener(null);
		weekly.setOnClickListener(null);
		monthly.setOnClickListener(null);
		annual.setOnClickListener(null);
	}

	/**
	 * Safe to call again after every response; it also re-dims the disabled tabs.
	 */
	private void setTabClickListeners() {
		daily.setOnClickListener(this);
		weekly.setOnClickListener(this);
		monthly.setOnClickListener(this);
		annual.setOnClickListener(this);
		// not enabled
		threeMonths.setTextColor(inactiveColor);
		semiAnnual.setTextColor(inactiveColor);
		triennial.setTextColor(inactiveColor);
	}

	private void findTabViews() {
		daily = (TextView) findViewById(Id.landscape_top_daily);
		weekly = (TextView) findViewById(Id.landscape_top_weekly);
		monthly = (TextView) findViewById(Id.landscape_top_monthly);
		threeMonths = (TextView) findViewById(Id.landscape_top_three_months);
		semiAnnual = (TextView) findViewById(Id.landscape_top_semi_annual);
		annual = (TextView) findViewById(Id.landscape_top_aanual);
		triennial = (TextView) findViewById(Id.landscape_top_triennial);
		// not enabled
		threeMonths.setEnabled(false);
		semiAnnual.setEnabled(false);
		triennial.setEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Only a released touch rewrites display_data and is consumed; all other actions go to the
		// superclass.
		int action = motionEvent.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			updateDisplayData();
			return true;
		}
		return super.onTouchEvent(motionEvent);
	}

	private void updateDisplayData() {
		displayData.setTextColor(Color.BLACK);
		RtlTextHelper.setRtlText(displayData, displayText);
	}

	@Override
	public void onSuccess(SoapRequest request) {
		// Listeners are restored first, so the tabs work again even if handling the data throws
		// below.
		setTabClickListeners();
		try {
			// The parser's result arrives in request.tag. A tag of another type throws here and
			// ends in the catch, which hides the charts.
			ArrayList<String> data = (ArrayList<String>) request.tag;
			// The first entry is used only when the list has two or more entries; a single entry,
			// for example, gives an empty text.
			if ((data != null) && (data.size() > 1)) {
				displayText = data.get(0);
			} else {
				displayText = "";
			}
			updateDisplayData();
			// Both charts receive the same list, first entry included.
			if (showLowerChart)
				lowerChart.onDataLoaded(data);
			chart.onDataLoaded(data);
		} catch (Exception e) {
			chart.hideChart();
			if (showLowerChart)
			   lowerChart.hideChart();
		}
	}

	@Override
	public void onFailure(SoapRequest request) {
		setTabClickListeners();
		chart.hideChart();
		if (showLowerChart)
		   lowerChart.hideChart();
	}

	public void onClick(View view) {
		// Both charts are redrawn before the new period's data arrives.
		chart.redraw();
		if (showLowerChart)
		  lowerChart.redraw();
		selectedTab.setBackgroundDrawable(null);
		// Every period except daily uses slash dates for its labels; the daily tab and unknown ids
		// switch to TimeFormatter.
		LabelFormatter labelFormatter = new SlashDateFormatter();
		String period = null;
		int id = view.getId();
		if (id == Id.landscape_top_daily) {
			selectedTab = daily;
			period = "Daily";
			labelFormatter = new TimeFormatter();
		} else if (id == Id.landscape_top_weekly) {
			selectedTab = weekly;
			period = "week";
		} else if (id == Id.landscape_top_monthly) {
			selectedTab = monthly;
			period = "month";
		} else if (id == Id.landscape_top_three_months) {
			selectedTab = threeMonths;
			period = "ThreeMonths";
		} else if (id == Id.landscape_top_semi_annual) {
			selectedTab = semiAnnual;
			period = "SemiAnnual";
		} else if (id == Id.landscape_top_aanual) {
			selectedTab = annual;
			period = "year";
		} else if (id == Id.landscape_top_triennial) {
			selectedTab = triennial;
			period = "Triennial";
		} else {
			// An unknown id keeps the old selectedTab, so the previously chosen tab is highlighted
			// again below.
			period = "Daily";
			labelFormatter = new TimeFormatter();
		}
		// Taps are ignored until the response restores the listeners.
		clearTabClickListeners();
		setGraphPeriod(period);
		chart.setLabelFormatter(labelFormatter);
		if (showLowerChart)
		  lowerChart.setLabelFormatter(labelFormatter);
		selectedTab.setBackgroundDrawable(selectedBackground);
		executeLoader("GetHistoryData", this, params, new HistoryDataParser(),
				(ProgressBar) findViewById(Id.landscape_chart_ProgressBar));
	}
}
