/*
 * Shows market information for the filter passed in the intent extras filterName and filterId,
 * using a MarketInformationList with a ScrollManager as listener and a MarketSpinner tied to the
 * bar button from setupLeftButton. Items are added to or removed from a trace list through
 * AddBnoToTrace and RemoveBnoFromTrace requests. A successful removal updates the list directly,
 * while any other success makes the spinner refresh. A BNO returned by another screen under
 * request code 1 is added to the trace. Refreshing stops with the activity and restarts on resume
 * unless sessionLost is set.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adapter.ContextMenuAdapter;
import com.h.resource.DrawableIds;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.ui.base.BaseActivity;
import com.ui.base.Refreshable;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.list.MarketInformationList;
import com.norbevik.StringParser;
import com.raltator.ScrollManager;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.calrenor.MarketSpinner;
import com.util.DialogUtils;
import com.util.DrawableUtils;

public class MarketInformationActivity extends BaseActivity implements View.OnClickListener,
		Refreshable, LoadCallback {

	private MarketSpinner presenter;
	private ScrollManager updater;
	private MarketInformationList adapterHelper;

	/**
	 * Both filter values stay null when there is no intent or the extras are missing.
	 */
	private String filterId;
	private String filterName;

	private void setupScreen() {
		setContentView(Layout.screen_layout);

		Intent intent = getIntent();
		if (intent != null) {
			filterName = intent.getStringExtra("filterName");
			filterId = intent.getStringExtra("filterId");
		}

		applyGradients();
		setBarLogo();

		View rightButton = setupLeftButton(filterName);

		adapterHelper = new MarketInformationList(this);

		updater = new ScrollManager(this);
		adapterHelper.setListener(updater);

		presenter = new MarketSpinner(this, rightButton, filterName, filterId, adapterHelper);
		// This first refresh starts the initial load through the spinner.
		presenter.refresh();
	}

	/**
	 * Both trace calls send a single BNO parameter, show the list's progress bar and report back
	 * through onSuccess or onFailure.
	 */
	final void addBnoToTrace(String bno) {
		ParameterList list = new ParameterList();
		list.add("BNO", bno);

		executeLoader("AddBnoToTrace", this, list, new StringParser(),
				(ProgressBar) findView(Id.progressBar_listView1));
	}

	final void removeBnoFromTrace(String bno) {
		ParameterList list = new ParameterList();
		list.add("BNO", bno);

		executeLoader("RemoveBnoFromTrace", this, list, new StringParser(),
				(ProgressBar) findView(Id.progressBar_listView1));
	}

	/**
	 * The given view becomes a search-icon button whose clicks reach onClick, which acts only on
	 * the id button_bar_right.
	 */
	public View setUpSearchButton(View v) {
		v.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) v.findViewById(Id.imageView_button_bar);
		imageView.setImageResource(DrawableIds.searchicon);
		imageView.setVisibility(View.VISIBLE);
		v.setOnClickListener(this);

		DrawableUtils.setBackground(v, XmlUiConfig.createNavButtonDrawable());

		return v;
	}

	@Override
	public Object refresh() {
		Bundle bundle = new Bundle();

		if (updater != null) {
			bundle.putString("BNO", updater.getBno());
		}

		openScreen(5, bundle);
		return null;
	}

	public void showTraceOptions(View view, Object data) {
		// This value from isFirstSelected is passed to both the adapter and the listener, so the
		// menu and its click handling agree.
		final boolean traceListShown = this.presenter.isFirstSelected();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		ContextMenuAdapter adapter = new ContextMenuAdapter(this, traceListShown);
		DialogInterface.OnClickListener listener = new MarketInfoDialogListener(this, data, traceListShown);

		builder.setAdapter(adapter, listener);
		DialogUtils.showDialog(builder.create());
	}

	@Override
	public void onSuccess(SoapRequest soapRequest) {
		// The constant comes first, so a null methodName falls through to the spinner refresh.
		if ("RemoveBnoFromTrace".equals(soapRequest.methodName)) {
			adapterHelper.removeBno(soapRequest);
		} else {
			presenter.refresh();
		}
	}

	@Override
	public void onFailure(SoapRequest soapRequest) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer to request code 1 with a non-null EXTRA_BNO adds the item to the
		// trace.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String bno = data.getStringExtra("EXTRA_BNO");
				if (bno != null) {
					addBnoToTrace(bno);
				}
			}
		}
	}

	public void onClick(View v) {
		if (v.getId() == Id.button_bar_right) {
			openScreen(8);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (XmlUiConfig.isLoaded()) {
			// A failure part way through is only logged, so presenter, updater or adapterHelper
			// may stay null; the lifecycle methods check this.
			try {
				setupScreen();
			} catch (Exception e) {
				Logger.logDebug(e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (updater != null) {
			updater.stopRefresh();
		}
		// The list is reset on pause and rebuilt on resume, but the rebuild is skipped while
		// sessionLost is set.
		if (adapterHelper != null) {
			adapterHelper.stopRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!controller.sessionLost) {
			if (updater != null) {
				updater.refreshNow();
			}
			if (adapterHelper != null) {
				adapterHelper.startRefresh();
			}
		}
	}

}
