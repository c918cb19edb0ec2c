package com.calrenor;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.NodeSpinnerAdapter;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.h.resource.Id;
import com.ui.base.BaseActivity;
import com.util.DrawableUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Abstract base spinner that also owns the button-bar TextView. Subclasses
// differ only in their items NodeList, selected id, and onItemSelected
// block; construction, click handling, and value setting are shared here.

public abstract class SpinnerSelector implements OnClickListener, OnItemSelectedListener {

	protected BaseActivity host;
	protected NodeSpinnerAdapter adapter;
	protected Spinner spinner;
	protected NodeList items;
	protected View view;
	protected TextView textView;
	protected String selectedId;
	protected SelectionListener listener;

	/**
	 * @param xmlNodeList
	 *            the items to search
	 * @param id
	 *            the id attribute to look for
	 * @return the index of the item with that id, or 0 if none matches
	 */
	private int indexOfId(NodeList xmlNodeList, String id) {
		int defaultIndex = 0;
		try {

			int count = xmlNodeList.getLength();

			for (int i = 0; i < count; i++) {
				if (((Element) xmlNodeList.item(i)).getAttribute("id").equals(id))
					return i;
			}

			return defaultIndex;

		} catch (Exception e) {
			// A null list or a non-Element item also ends here, so the caller gets index 0 and the
			// first item is selected.
			Logger.logDebug(e.toString());
			return defaultIndex;
		}

	}

	/**
	 * Subclasses assign items and adapter only after this returns, so the adapter is attached
	 * later, in setValue or refresh. The host must contain Id.spinner_bar. The view may be null,
	 * and then textView stays null.
	 */
	protected SpinnerSelector(final BaseActivity host, final View view, final String id) {
		this.host = host;
		selectedId = id;
		spinner = (Spinner) host.findViewById(Id.spinner_bar);
		spinner.setVisibility(View.VISIBLE);
		spinner.setOnItemSelectedListener(this);

		this.view = view;
		if (view != null) {
			textView = (TextView) view.findViewById(Id.textView_button_bar);
			view.setOnClickListener(this);

			DrawableUtils.applyBackground(view, XmlUiConfig.createNavButtonDrawable());
			textView.setTextColor(XmlUiConfig.getNavButtonFontColor());
		}
	}

	public void setListener(final SelectionListener listener) {
		this.listener = listener;
	}

	public void setValue(final Object obj) {
		// The adapter is attached only for a String value. A null value skips this, and selectedId
		// becomes null, which indexOfId maps to 0.
		if (obj instanceof String && spinner.getAdapter() == null) {
			spinner.setAdapter(adapter);
		}

		selectedId = (String) obj;
		if (adapter.getCount() > 0) {
			int index = indexOfId(items, selectedId);
			// Changing the selection makes the spinner call the subclass's onItemSelected, which
			// runs its side effects.
			spinner.setSelection(index);
		}
	}

	/**
	 * @return true when the first item is selected
	 */
	public boolean isFirstSelected() {
		if (spinner != null) {
			if (spinner.getSelectedItemPosition() == 0) {
				return true;
				
			}
		}
				
			// Also reached when spinner is null.
			return false;
	}

	public void refresh() {
		// Unlike setValue, this attaches the adapter whenever it is missing. An empty adapter
		// leaves the selection unchanged.
		if (spinner.getAdapter() == null) {
			spinner.setAdapter(adapter);
		}
		if (adapter.getCount() > 0) {
			int index = indexOfId(items, selectedId);
			spinner.setSelection(index);
		}
	}

	protected void show() {
		// Only touches visibility when the view is not already visible.
		if (view != null && view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(final View v) {
		// A tap on the button-bar view opens the spinner's dropdown, so the bar stands in for the
		// spinner.
		spinner.performClick();
	}
}
