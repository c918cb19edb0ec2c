/*
 * Shows the indices list screen, but only when the XML UI config is already loaded. It builds the
 * layout, adds a row of quick-link buttons from the config, creates an IndicesList presenter with
 * a ScrollManager as its listener, and loads the list. Tapping a quick link opens another screen
 * with that link's key and value as filter id and name. refresh opens a different screen with the
 * ScrollManager's current BNO. Refreshing stops on pause and restarts on resume unless the
 * controller's sessionLost flag is set, and the back key shows a confirmation dialog instead of
 * closing.
 */
package com.activity;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.ui.base.BaseActivity;
import com.ui.base.Refreshable;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.list.BaseListPage;
import com.list.IndicesList;
import com.model.KeyValuePair;
import com.raltator.ScrollManager;
import com.util.DialogUtils;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;

import java.util.ArrayList;

public class IndicesActivity extends BaseActivity implements View.OnClickListener, Refreshable {

	/**
	 * Stays null when the config is not loaded or setupScreen throws before creating it, so
	 * refresh, onPause and onResume all null-check it.
	 */
	public ScrollManager updater;
	/**
	 * Null under the same conditions as updater, which is why loadList checks it before loading.
	 */
	private BaseListPage presenter;

	/**
	 * Any exception after setContentView is logged and swallowed, so the screen can end up partly
	 * built with presenter or updater still null; the presenter must exist before setListener
	 * links the ScrollManager to it.
	 */
	private void setupScreen() {
		setContentView(Layout.screen_layout);

		try {
			applyGradients();
			setBarLogo();

			addQuickLinks();

			presenter = new IndicesList(this);

			updater = new ScrollManager(this);
			presenter.setListener(updater);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	private void addQuickLinks() {
		// A null result means no quick links for this key, and the links row is then left exactly
		// as the layout defines it.
		ArrayList<KeyValuePair> quicklinks = XmlUiConfig.getQuicklinks("003");

		if (quicklinks != null) {
			ViewGroup linksLayout = (ViewGroup) findView(Id.layout_indices_quick_links);

			if (linksLayout != null) {
				// The row is shown whenever the list is non-null, even when it is empty, and gets
				// the navigation gradient as background.
				linksLayout.setVisibility(View.VISIBLE);

				DrawableUtils.setBackground(linksLayout, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, XmlUiConfig.navigationBackgroundColors));

				for (KeyValuePair indicesQuicklinks : quicklinks) {
					// Each link gets its own inflated button, styled with the navigation font
					// color and spaced by a 5 dp margin on its left and right.
					View view = layoutInflater.inflate(Layout.button, null);

					ViewGroup anchorButton = (ViewGroup) view;
					TextView anchorButtonText = (TextView) anchorButton
							.findViewById(Id.textView_button);
					anchorButtonText.setTextColor(XmlUiConfig.getNavButtonFontColor());
					RtlTextHelper.setRtlText(anchorButtonText, indicesQuicklinks.value);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					int margin = (int) DrawableUtils.dpToPx(5f, this);
					layoutParams.setMargins(margin, 0, margin, 0);

					linksLayout.addView(anchorButton, layoutParams);

					anchorButton.setOnClickListener(this);
					// onClick reads this tag back, sending value as the filter name and key as the
					// filter id.
					anchorButton.setTag(indicesQuicklinks);

					DrawableUtils.setBackground(anchorButton,
							XmlUiConfig.createNavButtonDrawable());
				}

			}
		}
	}

	/**
	 * Both dialog buttons share one IndicesDialogListener, which receives which button was pressed
	 * and acts on it.
	 */
	private void showExitDialog() {
		IndicesDialogListener listener = new IndicesDialogListener(this);

		ViewGroup parent = (ViewGroup) layoutInflater.inflate(Layout.dialog_custom, null);

		TextView titleHelper = (TextView) parent.findViewById(Id.textView_dialog_title);
		String title = resources.getString(ResourceIds.alert_exit_title);
		// When no title string is returned, the title view is hidden rather than left empty.
		if (title != null) {
			RtlTextHelper.setBoldText(titleHelper, title);
		} else {
			titleHelper.setVisibility(View.GONE);
		}
		String message = resources.getString(ResourceIds.alert_exit_message);
		TextView messageHelper = (TextView) parent.findViewById(Id.textView_dialog_message);
		RtlTextHelper.setRtlText(messageHelper, message);

		AlertDialog.Builder dialogBuilder = DialogUtils.createDialogBuilder(this);

		dialogBuilder.setView(parent);
		// Because it is not cancelable, the back key and outside touches cannot dismiss it; only
		// the yes or no button closes it.
		dialogBuilder.setCancelable(false);

		String yesLabel = resources.getString(ResourceIds.dialog_yes);
		String noLabel = resources.getString(ResourceIds.dialog_no);
		dialogBuilder.setPositiveButton(yesLabel, listener);
		dialogBuilder.setNegativeButton(noLabel, listener);
		AlertDialog dialog = dialogBuilder.create();

		DialogUtils.showDialog(dialog);
	}

	@Override
	public Object refresh() {
		Bundle bundle = new Bundle();
		if (updater != null) {
			bundle.putString("BNO", updater.getBno());
		}
		openScreen(5, bundle);
		return null;
	}

	public void loadList() {
		if (presenter != null) {
			presenter.loadData(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes this screen directly; the exit dialog is shown each time instead.
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		try {
			// A view with a missing or non-KeyValuePair tag throws here; the exception is only
			// logged, so the click does nothing.
			KeyValuePair tag = (KeyValuePair) v.getTag();

			Bundle bundle = new Bundle();
			bundle.putString("filterName", tag.value);
			bundle.putString("filterId", tag.key);

			openScreen(6, bundle);
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without loaded config, no content view is set and every field stays null.
		if (XmlUiConfig.isLoaded()) {
			setupScreen();
			loadList();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (updater != null) {
			// Refreshing is halted while paused; onResume restarts it unless sessionLost is set.
			updater.stopRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// While sessionLost is set, returning to this screen does not trigger an immediate
		// refresh.
		if (!controller.sessionLost) {
			if (updater != null) {
				updater.refreshNow();
			}
		}
	}

}
