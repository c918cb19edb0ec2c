/*
 * Spinner filled with the right-button items for the host's screen code. Choosing one puts its
 * name attribute on the bar text and passes its id attribute to the news controller as the query.
 */
package com.calrenor;

import android.view.View;
import android.widget.AdapterView;

import com.adapter.NodeSpinnerAdapter;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.f.news.NewsListController;
import com.ui.base.BaseActivity;
import com.util.RtlTextHelper;

import org.w3c.dom.Element;

// Spinner behind the news screen's right button: sets the news query from the
// selected item and keeps the bar text in sync.

public class ItemSpinner extends SpinnerSelector {

	private NewsListController newsController;

	public ItemSpinner(final BaseActivity host, final View view, final String id, final NewsListController newsController) {
		super(host, view, id);
		items = XmlUiConfig.getRightButtonItems(host.getScreenCode());
		adapter = new NodeSpinnerAdapter(host, items);
		this.newsController = newsController;
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			Element item = (Element) adapterView.getAdapter().getItem(position);
			RtlTextHelper.setRtlText(textView, item.getAttribute("name"));
			selectedId = item.getAttribute("id");

			// Unlike the account spinners, this does not call show() or change the branch account,
			// so the bar's visibility is left as it was.
			newsController.setQuery(selectedId);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapterView) {}
}
