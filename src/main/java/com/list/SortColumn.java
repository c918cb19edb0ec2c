/*
 * One header column. It cycles through SortOption items that choose the row field it displays, and
 * keeps a three-state sort arrow on its ImageView. The label and arrow come from bind, which needs
 * at least one item already added, because it sets the label from getSelected.
 */
package com.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h.resource.DrawableIds;
import com.util.RtlTextHelper;

import java.util.ArrayList;

public class SortColumn {

	public int columnId;
	public int sortState = 1; // 1 - arrow hidden, 2 - arrow down, 3 - arrow up
	private int selectedIndex = 0;
	private TextView label;
	private ImageView arrow;

	public ArrayList items = new ArrayList();

	private void setLabelText(String value) {
		RtlTextHelper.setRtlText(label, value);
	}

	/**
	 * Returns -1 with fewer than two items, otherwise the next index with wraparound, for example
	 * with 3 items: 0, 1, 2, then 0.
	 */
	private int nextIndex() {
		int result = -1;
		if (items.size() > 1) {
			if (items.size() > selectedIndex + 1) {
				result = selectedIndex + 1;
			} else {
				result = 0;
			}
		}
		return result;
	}

	public SortOption getSelected() {
		SortOption result = null;
		if (!items.isEmpty() && items.size() > selectedIndex) {
			result = (SortOption) items.get(selectedIndex);
		}
		return result;
	}

	/**
	 * Once shown, the arrow alternates between down and up; only reset hides it again.
	 */
	public void toggleArrow() {
		if (sortState == 1) {
			sortState = 2;
			arrow.setImageResource(DrawableIds.arrow_down);
			arrow.setVisibility(View.VISIBLE);
		} else if (sortState == 2) {
			sortState = 3;
			arrow.setImageResource(DrawableIds.arrow_up);
		} else if (sortState == 3) {
			sortState = 2;
			arrow.setImageResource(DrawableIds.arrow_down);
		}
	}

	public void bind(int id, TextView label, ImageView arrow) {
		this.label = label;
		this.arrow = arrow;
		this.columnId = id;
		setLabelText(getSelected().value);
	}

	/**
	 * Switching the field also resets the arrow.
	 */
	public boolean selectNext() {
		boolean result = false;
		int next = nextIndex();
		if (next != -1) {
			result = true;
			selectedIndex = next;
			setLabelText(getSelected().value);
			reset();
		}
		return result;
	}

	public void reset() {
		if (sortState != 1) {
			sortState = 1;
			arrow.setVisibility(View.INVISIBLE);
		}
	}
}
