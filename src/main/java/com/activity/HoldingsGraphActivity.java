/*
 * Draws a pie chart of the account's holdings by category, with one level of drill-down. Every
 * category spinner selection resets to level 1 and calls loadCategories, which sends the level,
 * category, subcategory and branch account as GetAccountsCategories. accept, passed to
 * PieChartController through this, takes a subcategory code, moves to level 2 and reloads, while
 * the back button returns to level 1. onSuccess turns chart selection and the back button on only
 * at level 2, and onFailure clears the chart. The branch spinner's choices go to
 * BranchSpinnerListener.
 */
package com.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.LegendAdapter;
import com.adapter.NodeKeyAdapter;
import com.adapter.NodeSpinnerAdapter;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.melsatia.StringCallback;
import com.brivelio.PieChartController;
import com.controller.AppConfig;
import com.controller.LoadCallback;
import com.controller.XmlUiConfig;
import com.norbevik.ResultArrayParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HoldingsGraphActivity extends BaseActivity implements
		OnClickListener, OnItemSelectedListener, LoadCallback, StringCallback {

	private Spinner branchSpinner;
	TextView branchLabel;
	private Spinner categorySpinner;
	private TextView categoryLabel;
	private TextView backButton;
	/**
	 * Only 1 or 2 is set here; the level is sent as CategoryLevel, so level 2 becomes "2".
	 */
	private int level = 1;// 1, 2
	/**
	 * subCategoryCode is not cleared when going back to level 1, so its last value is still sent
	 * then.
	 */
	private String categoryCode = "f7", subCategoryCode = "";
	/**
	 * The spinner's first callback ignores the position and forces category "f7".
	 */
	private boolean firstCategorySelection = true;
	private ParameterList params;
	private PieChartController chartController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.activity_holdings_graph);
		setupViews();
	}

	/*
	 * screen layout
	 */
	private void setupViews() {
		ListView legends = (ListView) findView(Id.legends);
		legends.setAdapter(new LegendAdapter(this));
		chartController = new PieChartController(getWindow().getDecorView(),
				this, this, legends);
		legends.setOnItemClickListener(chartController);
		setupBackButton();
		setupBranchSpinner();
		setupCategorySpinner();
		applyGradients();
	}

	private void setupBackButton() {
		backButton = (TextView) findViewById(Id.back);
		backButton.setOnClickListener(this);
	}

	private void setupBranchSpinner() {
		branchSpinner = (Spinner) findViewById(Id.branch_account_spinner);
		branchSpinner.setVisibility(View.VISIBLE);
		NodeSpinnerAdapter adapter = new NodeSpinnerAdapter(this,
				XmlUiConfig.getUserAccounts());
		View spinnerPart = findViewById(Id.BranchAccount);
		spinnerPart.setOnClickListener(this);
		branchLabel = (TextView) spinnerPart
				.findViewById(Id.textView_button_bar);
		// If no account id matches controller.branchAccount, the spinner keeps position 0, but the
		// label still shows controller.branchAccount.
		branchSpinner.setOnItemSelectedListener(new BranchSpinnerListener(this));
		// The listener is set before the adapter, so the selection callbacks that follow reach
		// BranchSpinnerListener.
		branchSpinner.setAdapter(adapter);
		// Selects the first account whose "id" attribute equals controller.branchAccount; null
		// items are skipped.
		for (int i = 0; i < adapter.getCount(); i++) {
			Node node = (Node) adapter.getItem(i);
			if (node != null) {
				Element accountNode = (Element) node;
				if (accountNode.getAttribute("id").equals(controller.branchAccount)) {
					branchSpinner.setSelection(i);
					break;
				}
			}
		}
		RtlTextHelper.setRtlText(branchLabel, controller.branchAccount);
	}

	private void setupCategorySpinner() {
		categorySpinner = (Spinner) findViewById(Id.category_spinner_bar);
		categorySpinner.setVisibility(View.VISIBLE);
		NodeKeyAdapter adapter = new NodeKeyAdapter(this,
				XmlUiConfig.getCategories());
		View spinnerPart = findViewById(Id.Category);
		spinnerPart.setOnClickListener(this);
		categoryLabel = (TextView) spinnerPart
				.findViewById(Id.textView_button_bar);
		// onItemSelected is attached before the adapter, so the spinner's initial selection
		// triggers the first loadCategories.
		categorySpinner.setOnItemSelectedListener(this);
		categorySpinner.setAdapter(adapter);
	}

	/*
	 * Load Categories
	 */
	final void loadCategories() {
		// The chart is refreshed before the new request goes out.
		chartController.refresh();
		params = new ParameterList();
		params.add("CategoryLevel", Integer.toString(level));
		params.add("CategoryCod", categoryCode);
		params.add("SubCategoryCod", subCategoryCode);
		params.add("BranchAccount", controller.branchAccount);
		executeLoader("GetAccountsCategories", this, params,
				new ResultArrayParser(), (ProgressBar) findViewById(Id.landscape_chart_ProgressBar));
	}

	@Override
	public void onSuccess(SoapRequest request) {
		loaded = true;
		// The level is read when the response arrives, not when the request was made.
		if (level == 1) {
			chartController.setSelectionEnabled(false);
			backButton.setVisibility(View.GONE);
		} else {
			chartController.setSelectionEnabled(true);
			backButton.setVisibility(View.VISIBLE);
		}
		if (chartController != null)
			chartController.onDataLoaded(request.tag);
	}

	@Override
	public void accept(String s) {
		subCategoryCode = s;
		level = 2;
		loadCategories();
	}

	@Override
	protected void applyGradients() {
		View bar = findViewById(Id.bar);
		// The bar colours come from the "barGradientColor" setting with a null default, drawn with
		// square corners.
		int[] gradientColors = AppConfig.getGradientColorsWithDefault(
				"barGradientColor", null);
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		gradientDrawable.setCornerRadius(0);
		bar.setBackgroundDrawable(gradientDrawable);
	}

	boolean firstBranchSelection = true;
	boolean loaded = false;

	@Override
	public void onFailure(SoapRequest request) {
		loaded = true;
		backButton.setVisibility(View.GONE);
		// Passing null clears the chart, and the level is left as it was.
		chartController.onDataLoaded(null);
	}

	/**
	 * listen for spinner visual
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id==Id.Category) {
			// A tap on the visible label opens the hidden spinner's list.
			categorySpinner.performClick();
		} else if (id==Id.BranchAccount) {
			branchSpinner.performClick();
		} else if (id==Id.back) {
			// Going back keeps the current categoryCode and reloads level 1.
			level=1;
			loadCategories();
		}
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Every selection resets to level 1 and reloads, whichever parent fired it.
		level = 1;
		if (parent.getId() == Id.category_spinner_bar) {
			if (firstCategorySelection) {
				categoryCode = "f7";
				// The label shows the name found for "f7", not the item at the given position.
				String name = ((NodeKeyAdapter) parent.getAdapter())
						.findNameByKey(categoryCode);
				RtlTextHelper.setRtlText(categoryLabel, name);
				firstCategorySelection = false;
			} else {
				Node node = (Node) parent.getAdapter().getItem(position);
				if (node != null) {
					Element item = (Element) node;
					categoryCode = item.getAttribute("key");
					RtlTextHelper.setRtlText(categoryLabel, item
							.getAttribute("name"));
				}
			}
		}
		// load categories
		loadCategories();
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
