/*
 * Shows the account's holdings list with an account spinner, an edit button and ScrollManager
 * refreshing. setupScreen links HoldingsList to scrollManager and gives IdSpinner the list and the
 * current branch account. The edit button opens screen 10 and sets pendingReload, so that the next
 * onResume with a live session requests GetHoldings again through HoldingsResultListener.
 * showRowMenu builds a context menu whose choices go to HoldingsOptionsListener together with the
 * row. The activity's own LoadCallback methods are empty, so responses to addBnoToTrace change
 * nothing here.
 */
package com.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.adapter.ContextMenuAdapter;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.list.HoldingsList;
import com.norbevik.StringParser;
import com.raltator.ScrollManager;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.calrenor.IdSpinner;
import com.ui.base.BaseActivity;
import com.ui.base.Refreshable;
import com.util.DialogUtils;

public class HoldingsActivity extends BaseActivity implements OnClickListener, Refreshable, LoadCallback {

	private ScrollManager scrollManager;
	HoldingsList holdingsList;
	private IdSpinner idSpinner;
	private boolean pendingReload;

	/**
	 * The results go to HoldingsResultListener, not to this activity, and any exception while
	 * starting the load is dropped without logging.
	 */
	private void loadHoldings() {
		try {
			ParameterList parameters = new ParameterList();
			parameters.add("BranchAccount", controller.branchAccount);
			parameters.add("LastCounter", "0");
			executeLoader("GetHoldings", new HoldingsResultListener(this), parameters,
					new StringParser(), (ProgressBar) findView(Id.progressBar_listView1));
		} catch (Exception ex) {
		}
	}

	private void setupScreen() {
		setContentView(Layout.screen_layout);
		applyGradients();
		setBarLogo();
		setupLeftButton(resources.getString(ResourceIds.holdings_edit)).setOnClickListener(this);
		View spinnerLocator = getGlobalBar().findViewById(Id.button_bar_right);
		holdingsList = new HoldingsList(this);
		scrollManager = new ScrollManager(this);
		holdingsList.setListener(scrollManager);
		// The spinner sits where the global bar's right button is found and starts at the current
		// branch account.
		idSpinner = new IdSpinner(this, spinnerLocator, controller.branchAccount, holdingsList);
		pendingReload = false;
	}

	/**
	 * Uses this activity as the callback, whose onSuccess and onFailure do nothing, so the
	 * server's answer is not used.
	 */
	final void addBnoToTrace(String bno) {
		final ParameterList paramsBno = new ParameterList();
		paramsBno.add("BNO", bno);
		executeLoader("AddBnoToTrace", this, paramsBno, new StringParser(),
				(ProgressBar) findView(Id.progressBar_listView1));
	}

	@Override
	public Object refresh() {
		Bundle bundle = new Bundle();
		if (this.scrollManager != null) {
			bundle.putString("BNO", scrollManager.getBno());
		}
		// Screen 11 opens with the current BNO, or with an empty bundle when scrollManager is
		// null.
		openScreen(11, bundle);
		return null;
	}

	/**
	 * show contextual menu for single row
	 * 
	 * @param view
	 * @param dataRow
	 */
	public void showRowMenu(final View view, final Object dataRow) {
		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		final ListAdapter adapter = new ContextMenuAdapter(this, false);
		b.setAdapter(adapter, new HoldingsOptionsListener(this, dataRow));
		DialogUtils.showDialog(b.create());
	}

	@Override
	public void onSuccess(SoapRequest request) {

	}

	@Override
	public void onFailure(SoapRequest request) {
	}

	public void onClick(View view) {
		if (view.getId() == Id.button_bar_left) {
			openScreen(10);
			// The flag is read when this activity resumes after screen 10.
			pendingReload = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the config nothing is built, so idSpinner and scrollManager stay null and the
		// null checks skip their use.
		if (!XmlUiConfig.isLoaded())
			return;
		try {
			setupScreen();
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (scrollManager != null)
			scrollManager.stopRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the session is lost, neither step runs and pendingReload stays set for a later
		// resume.
		if (!controller.sessionLost) {
			if (idSpinner!=null) {
				// Keeps the spinner in step with controller.branchAccount, which may have changed
				// while away.
				idSpinner.setValue(controller.branchAccount);
			}
			if (pendingReload) {
				pendingReload = false;
				loadHoldings();
			}
		}
	}
}
