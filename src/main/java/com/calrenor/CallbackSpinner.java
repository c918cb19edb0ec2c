package com.calrenor;

import android.view.View;
import android.widget.AdapterView;

import com.adapter.NodeSpinnerAdapter;
import com.controller.CookieHelper;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;

// User-account spinner that delivers the selected id back to the page through
// SelectionListener.

public class CallbackSpinner extends SpinnerSelector {

	public CallbackSpinner(final BaseActivity host, final View view, final String id) {
		super(host, view, id);
		items = XmlUiConfig.getUserAccounts();
		adapter = new NodeSpinnerAdapter(host, items);
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			Element item = (Element) adapterView.getAdapter().getItem(position);

			selectedId = item.getAttribute("id");
			// The bar shows the id rather than the name, unlike the market and news spinners.
			RtlTextHelper.setRtlText(textView, selectedId);
			show();

			CookieHelper.getInstance().branchAccount = selectedId;
			// The listener is optional. Without one, only the bar text and branchAccount change.
			if (listener != null) {
				listener.onSelected(selectedId);
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapterView) {}
}
