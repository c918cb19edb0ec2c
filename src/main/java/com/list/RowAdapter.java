/*
 * Supplies the list's row views from a JSONArray. Each row shows three fields chosen by the
 * current SortColumns options and gets either a selected or an alternating background. A row's
 * arrow, when clicked, selects that row and forwards it to the owning BaseListPage. The selected
 * index is plain state that the page reads and writes around each data change.
 */
package com.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.ui.base.BaseActivity;
import com.util.DrawableUtils;
import com.util.JsonUtils;
import com.util.RtlTextHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class RowAdapter extends BaseAdapter implements OnClickListener {

	private BaseListPage owner;
	private SortColumns columns;

	/**
	 * JSON Array with table rows *
	 */
	private JSONArray rows;

	/**
	 * Layout inflater *
	 */
	private LayoutInflater inflater;

	/**
	 * Currently selected row index *
	 */
	private int selectedPosition = 0;

	/**
	 * When set, row arrows are dimmed unless the row has the ub5 or ub3 flag
	 */
	private boolean loading = false;

	public RowAdapter(BaseActivity ctx, SortColumns columnState,
			BaseListPage list) {
		inflater = ctx.layoutInflater;
		owner = list;
		columns = columnState;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	public void setRows(JSONArray rows) {
		// Rows pass through JsonUtils.distinctBy on the owner's key field before they are stored.
		this.rows = JsonUtils.distinctBy(rows, owner.keyField);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public JSONArray getRows() {
		return this.rows;
	}

	@Override
	public int getCount() {
		int result = 0;
		if (rows != null) {
			result = rows.length();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// A null rows array or an out-of-range position is logged and yields null, which callers
		// treat as no selection.
		Object result = null;
		try {
			result = rows.get(position);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used; every row reports 0.
		return 0;
	}

	// Bind node to row
	private void bindRow(RowHolder vh, JSONObject item) {
		// Each column shows the field named by its selected option's key. The center and left
		// texts are cut to 15 characters, and the left text is also passed with "#ffffff" to
		// setSignedColor. A missing field stops the remaining binds, leaving those views with
		// recycled text.
		try {
			RtlTextHelper.setRtlText(vh.nameView,
					item.getString(columns.rightColumn.getSelected().key));
			RtlTextHelper.setTruncatedText(vh.valueView,
					item.getString(columns.centerColumn.getSelected().key), 15);
			String changeValue = item.getString(columns.leftColumn
					.getSelected().key);
			RtlTextHelper.setTruncatedText(vh.changeView, changeValue, 15);
			RtlTextHelper.setSignedColor(vh.changeView, changeValue, "#ffffff");
		} catch (Exception x) {
			Logger.logDebug(x.toString());
		}
	}

	@Override
	public View getView(int index, View view, ViewGroup viewParent) {

		View v = view;
		RowHolder h;
		// A new view is inflated once, with its child views cached in a RowHolder tag; the arrow
		// listener is attached only here.
		if (v == null) {
			v = inflater.inflate(Layout.list_row_2, null);
			h = new RowHolder();
			h.nameView = (TextView) v
					.findViewById(Id.textView_column_right);
			h.valueView = (TextView) v
					.findViewById(Id.textView_column_center);
			h.changeView = (TextView) v
					.findViewById(Id.textView_column_left);
			h.arrow = v.findViewById(Id.imageView_column_arrow);
			h.arrow.setOnClickListener(this);
			h.arrowImage = (ImageView) v
					.findViewById(Id.arrow_list_image);
			v.setTag(h);
		} else {
			h = (RowHolder) view.getTag();
		}

		try {
			JSONObject node = rows.getJSONObject(index);

			bindRow(h, node);

			Drawable drawable;
			// The selected row overrides the striping. The others alternate: indexes 0 and 2 use
			// the first background, 1 and 3 the second.
			if (index == selectedPosition) {
				// row is selected
				drawable = XmlUiConfig.createTableFocusDrawable();
			} else {
				// row is not selected
				if (index % 2 == 0) {
					drawable = XmlUiConfig.createRowBackgroundDrawable1();
				} else {
					drawable = XmlUiConfig.createRowBackgroundDrawable2();
				}
			}
			DrawableUtils.setBackground(v, drawable);

			// font
			if ((index % 2) == 0) {
				h.nameView.setTextColor(XmlUiConfig.tableRowFont1);
				h.valueView.setTextColor(XmlUiConfig.tableRowFont1);
				h.changeView.setTextColor(XmlUiConfig.tableRowFont1);
			} else {
				h.nameView.setTextColor(XmlUiConfig.tableRowFont2);
				h.valueView.setTextColor(XmlUiConfig.tableRowFont2);
				h.changeView.setTextColor(XmlUiConfig.tableRowFont2);
			}
			// Refreshed on every bind because recycled views change position; onClick reads it
			// back.
			h.arrow.setTag(index);
			// While loading, the arrow stays at alpha 250 only for rows whose ub5 or ub3 is true,
			// and is dimmed to 100 otherwise. A missing flag throws and leaves the recycled alpha.
			if (loading) {
				boolean createLmt = node.getBoolean("ub5");
				boolean deleteLmt = node.getBoolean("ub3");

				if (createLmt || deleteLmt) {
					h.arrowImage.setAlpha(250);
				} else {
					h.arrowImage.setAlpha(100);
				}
			} else {
				h.arrowImage.setAlpha(250);
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		try {
			// The selection is updated and redrawn before onRowAction runs; the listener hears
			// only when the selected row changed.
			int index = (Integer) v.getTag();
			int previousPosition = selectedPosition;
			setSelectedPosition(index);
			notifyDataSetChanged();
			Object data = getItem(index);
			owner.onRowAction(v, data);
			if (index != previousPosition) {
				owner.notifyListener(data);
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}
}
