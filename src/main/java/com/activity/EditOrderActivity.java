/*
 * Hosts EditOrderControl for one order and keeps it refreshing through ScrollManager while the
 * screen is visible. onCreate stops early when XmlUiConfig is not loaded; otherwise initViews
 * builds both objects before loadOrderFromIntent feeds them the order. onPause stops refreshing,
 * and onResume restarts it unless the session was lost. refresh opens screen 5 with the current
 * BNO.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.raltator.ScrollManager;
import com.brilaria.EditOrderControl;
import com.ui.base.BaseActivity;
import com.ui.base.Refreshable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the order passed as a JSON string in the "editOrderObject" extra, using EditOrderControl.
 */
public class EditOrderActivity extends BaseActivity implements OnClickListener,
		Refreshable {

	private EditOrderControl tradeControl;
	public ScrollManager scrollManager;

	private void initViews() {
		setContentView(Layout.activity_edit_order);
		applyGradients();
		setBarLogo();
		setupLeftButton(resources.getString(ResourceIds.orders)).setOnClickListener(this);
		tradeControl = new EditOrderControl(this,
				(View) findView(Id.layout_trade));
		scrollManager = new ScrollManager(this);
	}

	private void loadOrderFromIntent() throws JSONException {
		/* retrieve BNO from args */
		Intent i = getIntent();
		if (i!=null) {
			String s = i.getStringExtra("editOrderObject");
			if (s!=null) {
				JSONObject json = new JSONObject(s);
				// A missing "s9" key throws JSONException, which onCreate catches and logs, so the
				// control is left without an order.
				String bno = json.getString("s9");
				// The steps run in this order: the data first, then initViews, then loadOrder with
				// the same bno that the scroll manager gets.
				tradeControl.setOrderData(json);
				tradeControl.initViews();
				tradeControl.loadOrder(bno);
				scrollManager.setData(bno);
			}
		}
	}

	@Override
	public Object refresh() {
		Bundle bundle = new Bundle();
		// scrollManager is null when onCreate returned early, so the bundle then has no BNO.
		if (scrollManager != null)
			bundle.putString("BNO", scrollManager.getBno());
		openScreen(5, bundle);
		return null;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only request code 1, RESULT_OK and a non-null EXTRA_BNO lead to screen 12 with that
		// value as filterId, and then to finish.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					String filterId = data.getStringExtra("EXTRA_BNO");
					if (filterId != null) {
						Bundle b = new Bundle();
						b.putString("filterId", filterId);
						openScreen(12, b);
						finish();
					}
				} catch (Exception e) {
					Logger.logDebug(e.toString());
				}
			}
		}
	}

	// left button
	public void onClick(View view) {
		if (view.getId() == Id.button_bar_left) {
			openScreen(13);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips setContentView, leaving tradeControl and scrollManager null; the
		// null checks elsewhere rely on that.
		if (!XmlUiConfig.isLoaded())
			return;
		try {
			initViews();
			loadOrderFromIntent();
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
		// While controller.sessionLost is set, resuming does not restart the refresh.
		if (!controller.sessionLost) {
			if (scrollManager != null) {
				scrollManager.refreshNow();
			}
		}
	}
	
}
