/*
 * Shows a three-column JSON list with sortable headers and keeps one selected row, which it
 * reports to an optional ScrollManager. The constructor reads the screen code, then looks up the
 * primary-key field and the column configuration, and wires the header views and a RowAdapter. A
 * load started by a subclass comes back through onSuccess, which shows the "Result" array with the
 * first row selected. Periodic refreshers call parseLastTime instead, which skips unchanged
 * results and otherwise updates the rows in the way chosen by the screen code.
 */
package com.list;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.h.resource.Id;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.raltator.ScrollManager;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// List page with columns visible in header
public abstract class BaseListPage implements OnClickListener,
		OnLongClickListener, OnItemClickListener, LoadCallback {

	/**
	 * Header column state, shared with the adapter so that each row shows the field its column
	 * currently selects.
	 */
	private SortColumns columns;
	private ViewGroup container;
	private RowAdapter adapter;
	private ListView listView;
	/**
	 * Text of the last "Result" array shown; parseLastTime compares each refresh against it to
	 * skip identical data.
	 */
	protected String lastResult;
	protected BaseActivity host;

	/**
	 * Screen code from the host; it picks the config entries and the update mode used in
	 * parseLastTime.
	 */
	private String listType;
	/**
	 * JSON field that identifies a row; used for merging, for keeping the selection, and by
	 * RowAdapter.setRows.
	 */
	public String keyField;
	private ScrollManager listener;

	public BaseListPage(BaseActivity pageHost) {
		host = pageHost;
		listType = host.getScreenCode();
		keyField = XmlUiConfig.getPrimaryKey(listType);
		// Runs last so that initColumns can read the column config for listType.
		initViews();
	}

	public abstract void onRowAction(View clicked, Object data);

	public abstract void loadData(Object data);

	public void setListener(ScrollManager listener) {
		this.listener = listener;
	}

	public void setLoading() {
		if (adapter != null) {
			adapter.setLoading(true);
		}
	}

	/**
	 * A row whose key is in both arrays takes its new version at the old row's position, old rows
	 * missing from newArray are dropped, and new keys are appended in HashMap order, which is
	 * unspecified. Example: old [A,B,C] and new [C',D,A'] give [A',C',D]. A key repeated in
	 * newArray keeps only its last row. Any JSON error, such as a row without the key, returns
	 * null.
	 */
	private JSONArray mergeArrays(JSONArray oldArray, JSONArray newArray) {
		JSONArray result = null;
		try {
			int oldLength = oldArray.length();
			int newLength = newArray.length();
			final String key = keyField;
			ArrayList list = new ArrayList();
			Map<String, JSONObject> map = new HashMap<String, JSONObject>(
					newArray.length());
			for (int i = 0; i < newLength; i++) {
				JSONObject obj = newArray.getJSONObject(i);
				map.put(obj.getString(key), obj);
			}
			for (int i = 0; i < oldLength; i++) {
				JSONObject obj = oldArray.getJSONObject(i);
				JSONObject newObj = map.remove(obj.getString(key));
				if (newObj != null) {
					list.add(newObj);
				}
			}
			if (map.size() > 0) {
				// Loop through all remaining objects
				for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
					list.add(entry.getValue());
				}
			}
			result = new JSONArray(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private void initViews() {
		container = (ViewGroup) host.findViewById(Id.layout_list);
		initColumns();
		initList();
	}

	// Keeps the selected row selected by its key field
	private void updateSelection(JSONArray newRows) throws JSONException {
		int index = adapter.getSelectedPosition();

		// An empty list or an out-of-range selection has no selected row, and so no key to find.
		JSONObject selected = (JSONObject) adapter.getItem(index);
		String value = selected != null ? selected.getString(keyField) : null;

		int newIndex = -1;
		for (int i = 0, l = newRows.length(); i < l; i++) {
			JSONObject row = newRows.getJSONObject(i);
			if (row.getString(keyField).equals(value)) {
				newIndex = i;
				break;
			}
		}
		// If the key is not found, the same index is kept, which may now point at a different row
		// or past the end.
		if (newIndex == -1) {
			newIndex = index;
		}
		adapter.setRows(newRows);
		adapter.setSelectedPosition(newIndex);
		adapter.notifyDataSetChanged();
	}
	
	private void appendRows(JSONArray rows) {
		// Merge old rows with new rows by key field
		JSONArray newRows = mergeArrays(adapter.getRows(), rows);
		// On a merge failure the incoming rows are shown unmerged.
		if (newRows != null) {
			rows = newRows;
		}
		adapter.setRows(rows);
		adapter.notifyDataSetChanged();
		int index = adapter.getSelectedPosition();
		if (adapter.getCount() >= index) {
			notifyListener(adapter.getItem(index));
		}
	}
	
	/**
	 * Shows newRows as they are, keeps the selection index, and reports the row at that index.
	 */
	private void replaceRows(JSONArray newRows) {
		adapter.setRows(newRows);
		adapter.notifyDataSetChanged();
		int index = adapter.getSelectedPosition();
		if (adapter.getCount() >= index) {
			notifyListener(adapter.getItem(index));
		}
	}

	private void initList() {
		listView = (ListView) container.findViewById(Id.listView1);
		listView.setDivider(null);
		TextView empty = (TextView) container
				.findViewById(Id.textView_no_elements);
		listView.setEmptyView(empty);
		listView.setOnItemClickListener(this);
		adapter = new RowAdapter(host, columns, this);
		listView.setAdapter(adapter);
	}

	private void initColumns() {
		try {
			View columnsLayout = container.findViewById(Id.layout_control);
			TextView tv3 = (TextView) columnsLayout
					.findViewById(Id.textView_list_right_column);
			tv3.setOnClickListener(this);
			tv3.setOnLongClickListener(this);
			ImageView arrow3 = (ImageView) columnsLayout
					.findViewById(Id.imageView_column_right);

			TextView tv2 = (TextView) columnsLayout
					.findViewById(Id.textView_list_center_column);
			tv2.setOnClickListener(this);
			tv2.setOnLongClickListener(this);
			ImageView arrow2 = (ImageView) columnsLayout
					.findViewById(Id.imageView_column_center);

			TextView tv1 = (TextView) columnsLayout
					.findViewById(Id.textView_list_left_column);
			tv1.setOnClickListener(this);
			tv1.setOnLongClickListener(this);
			ImageView arrow1 = (ImageView) columnsLayout
					.findViewById(Id.imageView_column_left);

			// get configuration
			columns = XmlUiConfig.getColumnsData(listType);
			// The ids 3, 2 and 1 go from right to left; onLongClick compares them to tell the
			// columns apart.
			columns.rightColumn.bind(3, tv3, arrow3);
			columns.centerColumn.bind(2, tv2, arrow2);
			columns.leftColumn.bind(1, tv1, arrow1);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	/**
	 * Hands the chosen row, or null when the list empties, to the ScrollManager if one is set.
	 */
	public void notifyListener(Object data) {
		if (listener != null) {
			listener.setData(data);
		}
	}
	
	protected void showRows(JSONArray rows) {
		try {
			if (rows != null && rows.length() > 0) {
				listView.smoothScrollToPosition(0);
				adapter.setRows(rows);
				adapter.setSelectedPosition(0);
				JSONObject row = rows.getJSONObject(0);
				adapter.notifyDataSetChanged();
				notifyListener(row);
			} else {
				// Null or empty input clears the list and reports null.
				adapter.setRows(null);
				adapter.notifyDataSetChanged();
				notifyListener(null);
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	// Response

	@Override
	public void onSuccess(SoapRequest response) {
		handleResponse(response);
	}

	/**
	 * A failed load leaves the rows and lastResult as they were.
	 */
	@Override
	public void onFailure(SoapRequest response) {
	}

	public void handleResponse(SoapRequest data) {
		JSONArray result = null;
		try {
			// The response text is in data.tag. A parse error is swallowed, result stays null, and
			// showRows then clears the list.
			JSONObject json = new JSONObject((String) data.tag);
			result = json.getJSONArray("Result");
			lastResult = result.toString();
		} catch (Exception e) {
		}
		try {
			showRows(result);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}
	
	/**
	 * Applies a changed "Result" array according to listType and returns the response's "LastTime"
	 * as the caller's next LastCounter. It returns "0" when that value is missing or empty, or on
	 * any error. An identical array causes no redraw. For codes other than the three handled, only
	 * lastResult is updated.
	 */
	public String parseLastTime(SoapRequest data) {
		JSONArray result = null;
		String lastTime = "0";
		try {
			JSONObject json = new JSONObject((String) data.tag);
			result = json.getJSONArray("Result");
			if (!result.toString().equals(lastResult)) {
				lastResult = result.toString();
			
				if ("004".equals(listType)) {
					updateSelection(result);
				} else if ("006".equals(listType)) {
					appendRows(result);
				} else if ("002".equals(listType)) {
					replaceRows(result);
				}
				Logger.logTagged("listRefresh", "notEqual\n" + lastResult);
			} else {
				Logger.logTagged("listRefresh", "Equal\n" + lastResult);
			}
			lastTime = json.optString("LastTime");
			if ("".equals(lastTime)) {
				lastTime = "0";
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		return lastTime;
	}
	
	// Events

	@Override
	public void onClick(View view) {
		// Moves the column to its next field; the rows are redrawn only when the column has two or
		// more options.
		SortColumn column = columns.getColumn(view.getId());
		if (column.selectNext()) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView listView, View view, int index, long id) {
		try {
			adapter.setSelectedPosition(index);
			adapter.notifyDataSetChanged();
			JSONObject object = (JSONObject) listView.getAdapter().getItem(index);
			notifyListener(object);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public boolean onLongClick(View view) {
		try {
			SortColumn column = columns.getColumn(view.getId());
			// The arrow of a different column is hidden, so only one column shows a sort
			// direction.
			if (columns.activeColumn != null) {
				if (columns.activeColumn.columnId != column.columnId) {
					columns.activeColumn.reset();
				}
			}
			columns.activeColumn = column;
			column.toggleArrow();
			// Sorts the current rows; showRows then scrolls to the top and selects the first
			// sorted row.
			showRows(JsonUtils.sortArray(adapter.getRows(), column));
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		// Returning true consumes the long press, so Android does not also fire onClick.
		return true;
	}
}
