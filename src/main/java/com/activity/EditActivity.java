/*
 * Lets the user pick and order stocks from two lists, a fixed stock group and the account's
 * holdings, shown in one drag-and-drop list and then saved. onCreate loads the stock group through
 * setupList and selects the stocks tab. The holdings tab gets its listener only after the first
 * successful response, and holdings are requested only on the first tap of that tab. Rows from
 * both loads accumulate in the adapter, and the stock mode switches which set is shown. Save sends
 * the adapter's selected keys with a list type of 1 for stocks or 2 for holdings.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.EditHoldingsAdapter;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.MainApplication;
import com.norbevik.ResultArrayParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.widget.DragAndDropListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseActivity implements OnClickListener,
		LoadCallback {
	private DragAndDropListView listView;
	private EditHoldingsAdapter adapter;
	private String branchAccount;
	/**
	 * Replaced by each load or save, so parameters never carry over between requests.
	 */
	private ParameterList params = new ParameterList();
	private ProgressBar progressBar;
	/**
	 * True shows stock-group rows and false shows holdings rows; it also picks listType when
	 * saving.
	 */
	private Boolean stockMode = true;
	/**
	 * Makes sure holdings are requested once, on the first tap of their tab.
	 */
	private boolean holdingsPending = true;
	private TextView stocksTab, holdingsTab, noDataView;
	/**
	 * Makes sure setupHoldingsTab runs once, on the first successful response of any method.
	 */
	private Boolean tabsInitialized = false;

	private void setupStocksTab() {
		stocksTab = (TextView) findViewById(Id.MyStocks);
		stocksTab.setClickable(true);
		stocksTab.setOnClickListener(this);
		stocksTab.setSelected(true);
	}

	private void setupHoldingsTab() {
		holdingsTab = (TextView) findViewById(Id.MyHoldings);
		holdingsTab.setClickable(true);
		holdingsTab.setOnClickListener(this);
		holdingsTab.setSelected(false);
	}

	private void setupList() {
		listView = (DragAndDropListView) findViewById(Id.edit_DragAndDropListView);
		adapter = new EditHoldingsAdapter(layoutInflater);
		listView.setAdapter(adapter);
		// The adapter also takes drop events, so drag reorders act on its rows.
		listView.setDropListener(adapter);
		// Runs before setupStocksTab in onCreate, so the first request is already out when the
		// tabs are wired.
		loadStocks();
	}

	private void loadStocks() {
		params = new ParameterList();
		params.add("StocksGroup", "188");
		params.add("LastCounter", "0");
		executeLoader("GetGroupStockRates2", this, params,
				new ResultArrayParser(), progressBar);
	}

	private void setupActionBar() {
		setBarLogo();
		applyGradients();
		setupRightButton(getResources().getString(ResourceIds.save)).setOnClickListener(this);
	}

	private void loadHoldings() {
		params = new ParameterList();
		params.add("BranchAccount", branchAccount);
		params.add("LastCounter", "0");
		executeLoader("GetHoldings", this, params, new ResultArrayParser(),
				progressBar);
	}

	private void saveStockList() {
		params = new ParameterList();
		params.add("BranchAccount", branchAccount);
		params.add("stockList", adapter.joinSelectedKeys());
		params.add("listType",  stockMode ? "1" : "2");
		// No parser is passed, and the SaveStockList branch of onSuccess does not read the tag.
		executeLoader("SaveStockList", this, params, null, progressBar);
	}

	@Override
	public void onSuccess(SoapRequest request) throws JSONException {
		// The tag is cast before the method is checked; for SaveStockList only the dialog is
		// shown.
		JSONArray ja = (JSONArray) request.tag;
		if (request.methodName.equals("SaveStockList")) {
			((MainApplication) getApplication()).showDialog(null,
					getString(ResourceIds.save_ok), this);
		} else {
			if ((ja != null) && (ja.length() > 0)) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				// Rows are appended to the set of the list that was requested, and the adapter goes
				// back to the mode shown; nothing here clears the adapter between loads.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// The flag is true for every method except GetHoldings, so the row is filed as
					// a stock-group row.
					adapter.addRow(jo, !request.methodName.equals("GetHoldings"));
				}
				adapter.setStockMode(stockMode);
			} else {
				// An empty response hides the list even if the adapter still holds rows of the
				// other mode.
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
		// Until this runs, the holdings tab has no listener here, so taps on it do nothing.
		if (tabsInitialized == false) {
			tabsInitialized = true;
			setupHoldingsTab();
		}
	}

	@Override
	public void onFailure(SoapRequest request) {
		// Any failed request, including a save, hides the list and shows the no-data text.
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == Id.button_bar_right) {
				saveStockList();
			} else if (id == Id.MyStocks) {
				holdingsTab.setSelected(false);
				stocksTab.setSelected(true);
				stockMode = true;
				adapter.setStockMode(stockMode);
			} else if (id == Id.MyHoldings) {
				holdingsTab.setSelected(true);
				stocksTab.setSelected(false);
				if (holdingsPending) {
					holdingsPending = false;
					// The holdings request only starts here; the visibility check below still sees
					// no holdings rows until onSuccess adds them.
					loadHoldings();
				}
				stockMode = false;
				adapter.setStockMode(stockMode);
			}
			// Visibility follows adapter.getCount() after the mode switch; the same check also
			// runs after a save tap.
			if (adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed, leaving the views as they were.
			Logger.logDebug(e.toString());
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.activiy_edit); 
		// The account is read once at creation and used by both the holdings load and the save.
		branchAccount = controller.branchAccount;
		progressBar = (ProgressBar) findViewById(Id.listProgressBar);
		noDataView = (TextView) findViewById(Id.TextViewNoDataToDisplay);
		setupActionBar();
		setupList();
		setupStocksTab();
	}
}
