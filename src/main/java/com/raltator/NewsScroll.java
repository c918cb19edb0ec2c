/*
 * Shows a news list page whose loading, paging and binding are handled by NewsListController.
 * initView builds the controller with the list, the progress bar and the empty-text view, so it
 * must run before load, handleData or handleResponse use it. handleData sets the news group from
 * the page's newsId before passing on the query.
 */
package com.raltator;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.NewsAdapter;
import com.app.R;
import com.controller.XmlUiConfig;
import com.f.news.NewsListController;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.DrawableUtils;

public class NewsScroll extends BaseScroll implements AbsListView.OnScrollListener {

	private NewsListController newsAdapter;
	private String newsId;

	public NewsScroll(BaseActivity activity,ScrollManager listener, View view, ScrollData scrollData) {
		super(activity,listener,view, scrollData);
		// Requires NewsData. newsId may be null when the config has no News element.
		this.newsId = ((NewsData) scrollData).newsId;
	}

	@Override
	void load() {
		newsAdapter.refresh();
	}

	@Override
	void handleData(Object pageData) {
		newsAdapter.setNewsGroup(newsId);
		newsAdapter.setQuery(pageData);
	}

	@Override
	void initView(View view) {
		view.setBackgroundDrawable(DrawableUtils.createGradient(XmlUiConfig.getColorPair("NEWS_SCROLL_BACKGROUND_START","NEWS_SCROLL_BACKGROUND_END")));
		ListView newsList = (ListView)view.findViewById(R.id.listView_scroll_news);
		newsAdapter = new NewsListController(newsList, new NewsAdapter(activity), activity, (ProgressBar)view.findViewById(R.id.progressBar_scroll), this);
		newsList.setOnScrollListener(this);
		
		TextView emptyView = (TextView)view.findViewById(R.id.textView_no_elements);
		
		newsList.setEmptyView(emptyView);
	}

	@Override
	public void handleResponse(SoapRequest response) {
		newsAdapter.onSuccess(response);
	}

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every stop calls onBottom, not only one at the end of the list. onBottom refreshes the
		// visible page if its interval has passed.
		if(scrollState==SCROLL_STATE_IDLE){
			listener.onBottom();
		}
	}
}
