/*
 * Account spinner whose selection shows the id on the bar, makes the bar visible and stores the id
 * as the branch account. It then passes source.getBno() to the listener instead of the selected
 * id.
 */
package com.calrenor;

import android.view.View;
import android.widget.AdapterView;

import com.adapter.NodeSpinnerAdapter;
import com.controller.CookieHelper;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.brilaria.TradeFormControl;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;

// User-account spinner that reports the value of a TradeFormControl source
// instead of the selected id; mirrors CallbackSpinner otherwise.

public class SourceSpinner extends SpinnerSelector {

	private TradeFormControl source;

	public SourceSpinner(final BaseActivity host, final View view, final String id) {
		super(host, view, id);
		items = XmlUiConfig.getUserAccounts();
		adapter = new NodeSpinnerAdapter(host, items);
	}

	/**
	 * Must be set before a selection reaches a listener; a null source throws at that point and
	 * the exception is only logged.
	 */
	public void setSource(final TradeFormControl source) {
		this.source = source;
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			Element item = (Element) adapterView.getAdapter().getItem(position);
			selectedId = item.getAttribute("id");

			RtlTextHelper.setRtlText(textView, selectedId);
			show();
			CookieHelper.getInstance().branchAccount = selectedId;
			// Without a listener, the source is never read.
			if (listener != null) {
				listener.onSelected(source.getBno());
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapterView) {}
}
