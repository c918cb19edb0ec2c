/*
 * Spinner filled with the left-button items for the host's screen code. A selection shows the
 * item's name on the bar, asks the list page to load data for its id, and then adjusts the global
 * bar's right button. At the first position the right button is kept: a GONE button is set up
 * through the host cast to MarketInformationActivity, and any other is made visible.
 */
package com.calrenor;

import android.view.View;
import android.widget.AdapterView;

import com.activity.MarketInformationActivity;
import com.adapter.NodeSpinnerAdapter;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.h.resource.Id;
import com.list.BaseListPage;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;

// Spinner behind the market screen's left button: populates from
// left-button items for the current screen code, updates its bar text, and
// shows/hides the search button (MarketInformationActivity state).

public class MarketSpinner extends SpinnerSelector {

	private BaseListPage callback;

	public MarketSpinner(final BaseActivity host, final View view, final String title, final String id, final BaseListPage callback) {
		super(host, view, id);
		items = XmlUiConfig.getLeftButtonItems(host.getScreenCode());
		adapter = new NodeSpinnerAdapter(host, items);
		this.callback = callback;
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			Element item = (Element) adapterView.getAdapter().getItem(position);
			String name = item.getAttribute("name");

			RtlTextHelper.setRtlText(textView, name);
			selectedId = item.getAttribute("id");

			// The load runs before the button change, so if it throws, the right button is left as
			// it was and the exception is only logged.
			callback.loadData(selectedId);

			View rightButton = host.getGlobalBar().findViewById(Id.button_bar_right);
			int visibility = rightButton.getVisibility();

			// Later positions hide a visible right button with INVISIBLE, so it keeps its space in
			// the bar; a GONE button stays gone.
			if (position == 0) {

				if (visibility == View.GONE) {
					((MarketInformationActivity) host).setUpSearchButton(rightButton);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}
			} else if (visibility == View.VISIBLE) {
				rightButton.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapterView) {}
}
