/*
 * Drives a paged news list: it binds the adapter and click handling to the list view, asks the
 * activity's loader for one page of items at a time, appends each result to the adapter and opens
 * a tapped item's link. setQuery resets paging and loads the first page, and tapping the last row
 * loads the next. advancePage sets fromIndex and toIndex, which fetchNews then sends, and hasMore
 * gates each further load.
 */
package com.f.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.adapter.NewsAdapter;
import com.h.resource.ResourceIds;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.norbevik.ItemListParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsListController implements OnItemClickListener,  LoadCallback{
	private NewsAdapter 		adapter;
	private BaseActivity		activity;
	private ProgressBar 		progressBar;
	private int 				pageSize;
	private int 				pageIndex;	
	private String 				fromIndex;
	private String 				toIndex;
	private String 				newsGroup;
	private String 				bno;
	/**
	 * Gets the loader's results; the five-argument constructor passes its own one here in place of
	 * this controller.
	 */
	private LoadCallback 		callback;
	private String 				filter;
	/**
	 * Set true only by onSuccess and cleared by loadMore, so repeated taps on the last row start
	 * one request at a time.
	 */
	private boolean 			hasMore;
	
	public NewsListController(ListView listView, 
					   NewsAdapter adapter, 
					   BaseActivity activity,
					   ProgressBar progressBar){
		pageSize = 5;
		filter = "";
		this.activity = activity;
		this.adapter = adapter;
		this.progressBar = progressBar;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);	    
		callback = this;
	}

	public NewsListController(ListView listView, 
			   NewsAdapter adapter, 
			   BaseActivity activity,
			   ProgressBar progressBar,
			   LoadCallback callback){
		pageSize = 5;
		filter = "";
		this.activity = activity;
		this.adapter = adapter;
		this.progressBar = progressBar;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);	    
		this.callback = callback;
		newsGroup = "";
		bno = "";
	}

	// Opens the article behind the node's <link> in screen 3 (web content)
	private void openNews(Node n){
		String s = null;
		Element e = (Element) n;    		
		Element links = (Element) e.getElementsByTagName("link").item(0);    		
		if (links != null){
			// Without a link element the url passed on is null; only the first link is read.
			s = links.getFirstChild().getNodeValue();
		}
		Bundle b = new Bundle();
		b.putString("url", s);
		b.putString("title", activity.resources.getString(ResourceIds.news));
		activity.openScreen(3, b);    		 	
	}
	
	private void loadMore(){
		if (hasMore){
			// Cleared before fetching so taps during the load do nothing until onSuccess sets it
			// again.
			hasMore = false;
			advancePage();
			fetchNews();
		}		
	}
		
	private void fetchNews(){
		ParameterList p = new ParameterList();
		// The two pairs are joined by "&".
		p.add("Parameters", "NewsGroup=" + newsGroup + "&BNO="+bno);
		p.add("fromIndex", fromIndex); 
		p.add("toIndex",   toIndex); 
		p.add("filter",   filter); 
		activity.executeLoader("GetNews2", 
								 callback,
								 p,
								 new ItemListParser(),
								 progressBar);
	}
	
	private void resetPage(){
		pageIndex = 0;
	}
	// Computes the 1-based item range of the current page, then moves to the next page
	private void advancePage(){
		// With pageSize 5 and pageIndex 0 this gives 1 to 5; the next call gives 6 to 10.
		fromIndex = Integer.toString(1 + pageIndex * pageSize);
		toIndex = Integer.toString(pageIndex * pageSize + pageSize);		
		pageIndex++;
	}
	
	public void refresh(){
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	public void setPageSize(int i){
		pageSize = i;
	}
	
	@Override
	public void onSuccess(SoapRequest r) {
		try{
			NodeList n = (NodeList)r.tag;
			adapter.addNodes(n);
			adapter.notifyDataSetChanged();
			hasMore = true;
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public void onFailure(SoapRequest r) {
	}

	public void setQuery(Object o) {
		try{
			if (o instanceof JSONObject){
				JSONObject j = (JSONObject) o;
				// Keys are tried in the order s9, s5, k; with none present bno becomes empty and
				// newsGroup keeps its value.
				if (j.has("s9")){
					bno = j.getString("s9");
					newsGroup = "";
				}else if (j.has("s5")){
					bno = j.getString("s5");
					newsGroup = "";
				}else if (j.has("k")){
					bno = j.getString("k");
					newsGroup = "";
				}else{
					bno = "";
				}
			}else if (o instanceof String){
					newsGroup = "";
					bno = (String)o;
			}
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
		// Runs for any input, even one that threw above, clearing the list and loading items 1 to
		// pageSize.
		refresh();
		resetPage();
		advancePage();
		fetchNews();

	}

	public void setBno(String s){
		// Null is ignored; the value is sent by the next loadMore unless setQuery replaces it
		// first.
		if (s != null){
			bno = s;
			newsGroup = "";
		}
	}
	
	public void setNewsGroup(String s){
		newsGroup = s;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// the last row loads the next page
			if (position == parent.getAdapter().getCount()-1){
				loadMore();
			}else{
				Node n = (Node)parent.getAdapter().getItem(position);					
				openNews(n);
			}
			
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
	}
	
}
