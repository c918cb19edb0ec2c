/*
 * Shows a paged news list, 20 items per page, driven by a NewsListController over a NewsAdapter.
 * When opened with cameFromList, the filter name becomes the controller's query and no bar button
 * or spinner is created. Otherwise an ItemSpinner on the right bar button, keyed by filterId,
 * drives the controller.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.NewsAdapter;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.ui.base.BaseActivity;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.f.news.NewsListController;
import com.calrenor.ItemSpinner;

public class NewsActivity extends BaseActivity {

	private ItemSpinner presenter;
	private NewsAdapter adapter;
	private NewsListController pager;

	private void setupScreen() {
		View rightButton = null;

		setContentView(Layout.activity_news);

		Intent intent = getIntent();
		String title = null;
		String filterId = null;

		// Defaults to false when there is no intent or no such extra.
		boolean cameFromList = false;

		if (intent != null) {
			title = intent.getStringExtra("filterName");
			filterId = intent.getStringExtra("filterId");

			cameFromList = intent.getBooleanExtra("cameFromList", cameFromList);
		}

		applyGradients();
		setBarLogo();

		if (!cameFromList) {
			rightButton = setupRightButton(title);
		}

		ListView listView = (ListView) findView(Id.listView_news_activity);

		TextView emptyText = (TextView) findViewById(Id.textView_no_elements);
		// The no-elements text replaces the list whenever the adapter has no items.
		listView.setEmptyView(emptyText);

		adapter = new NewsAdapter(this);
		listView.setAdapter(adapter);

		pager = new NewsListController(listView, adapter, this,
				(ProgressBar) findView(Id.progressBar_news_activity));
		pager.setPageSize(20);
		// The filter name is set as the BNO in both cases and also becomes the query when
		// cameFromList is true.
		pager.setBno(title);

		if (cameFromList) {
			pager.setQuery(title);
		} else {
			presenter = new ItemSpinner(this, rightButton, filterId, pager);
			presenter.refresh();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (XmlUiConfig.isLoaded()) {
			try {
				setupScreen();
			} catch (Exception e) {
				Logger.logDebug(e.toString());
			}
		}

	}

}
