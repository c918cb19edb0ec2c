/*
 * Account spinner whose selection first calls notifyListener with null on the list page. It then
 * shows the chosen id on the bar, stores that id as the branch account in CookieHelper, and asks
 * the page to load data for it.
 */
package com.calrenor;

import android.view.View;
import android.widget.AdapterView;

import com.adapter.NodeSpinnerAdapter;
import com.controller.CookieHelper;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.list.BaseListPage;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;

// Spinner backed by user-account items whose selection drives the host list
// page's loadData / notifyListener callbacks.

public class IdSpinner extends SpinnerSelector {

	private BaseListPage callback;

	public IdSpinner(final BaseActivity host, final View view, final String id, final BaseListPage callback) {
		super(host, view, id);
		items = XmlUiConfig.getUserAccounts();
		adapter = new NodeSpinnerAdapter(host, items);
		this.callback = callback;
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			// This runs before the new item is read, so the page is notified even if the cast or a
			// later step throws and is only logged.
			callback.notifyListener(null);

			Element item = (Element) adapterView.getAdapter().getItem(position);
			selectedId = item.getAttribute("id");

			RtlTextHelper.setRtlText(textView, selectedId);
			show();
			CookieHelper.getInstance().branchAccount = selectedId;
			callback.loadData(selectedId);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapterView) {}
}
