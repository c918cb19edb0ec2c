/*
 * Builds a screen's pager pages from the XML scroll node for the activity's screen code, one
 * scroll per child element, and drives their refresh. setData stores the selected data, resets
 * every scroll and the separate loader, and hands each of them the data. refreshScroll then
 * refreshes the visible page and posts refreshTask again on the activity handler. The tzitut cycle
 * runs through shared flags. markUpdated sets hasUpdates, and setUpdateInfo pushes the update to
 * the other pages and sets pendingUpdate. refreshScroll then sends CanTzitut, and TzitutListener
 * clears pendingUpdate and calls cancelAll on a positive reply.
 */
package com.raltator;

import android.view.View;

import com.app.R;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.calrenor.SelectionListener;
import com.norbevik.DataStringParser;
import com.calnetra.ParameterList;
import com.ui.base.BaseActivity;
import com.widget.HorizontalPager;
import com.widget.OnScreenSwitchListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScrollManager implements SelectionListener, OnScreenSwitchListener {

	public HorizontalPager pager;
	public ArrayList scrolls;

	private ScrollGroup pageList;
	private NodeList pageNodes;
	public Object data;

	/**
	 * Overwritten with the config's page count in setupPager.
	 */
	private int pageCount=2;
	public boolean hasUpdates;
	boolean pendingUpdate = false;
	TradeScroll loader;
	private String pageId;
	protected String updateTime;
	protected String tzitutId = "";
	private BaseActivity activity;
	private GraphScroll graphScroll;
	/**
	 * Index of the last page created; -1 until one is.
	 */
	private int lastLoaded =-1;
	private int currentIndex=0;
	/**
	 * pageIndex of the scroll that reported the update; setUpdateInfo skips that page.
	 */
	private int updatedIndex;
	private long refreshInterval = XmlUiConfig.timeoutMs;

	/**
	 * Callers shown here remove this task before calling refreshScroll, which posts it again.
	 */
	private Runnable refreshTask = new ScrollRefreshTask(this);
	private LoadCallback listener;


	public ScrollManager(BaseActivity activity){
		pendingUpdate=false;
		tzitutId="";
		listener = new TzitutListener(this);
		this.activity=activity;
		this.scrolls = new ArrayList();
		this.pageList = new ScrollGroup();
		this.lastLoaded=-1;
		this.currentIndex=0;
		init();
	}

	/**
	 * Picks the scroll type from the tag name. A TabularScroll with one specific title becomes a
	 * ticker, and the others become tabular pages labeled with their id. An unknown tag returns
	 * null without adding a view. A bindView failure is only logged, and the page keeps its view
	 * and registration.
	 */
	private BaseScroll createScroll(Element element){
		BaseScroll panel=null;
		View view = null;
		String tag = element.getNodeName();
		if(tag.equals("GraphScroll")){
			ScrollData param = new ScrollData();
			view = activity.layoutInflater.inflate(R.layout.scroll_graph, null);
			// Kept so getBno can read its bno.
			graphScroll = new GraphScroll(activity,this, view,param);
			panel = graphScroll;
		}else if(tag.equals("NewsScroll")){
			ScrollData param = new NewsData(element);
			view = activity.layoutInflater.inflate(R.layout.scroll_news, null);
			panel = new NewsScroll(activity,this, view,param);
		}else if(tag.equals("TabularScroll")){
			if(element.hasAttribute("title")
					&& element.getAttribute("title").equals("טיקר")){
	            ScrollData param = new TickerData(element);
				view = this.activity.layoutInflater.inflate(R.layout.scroll_ticker, null);
				panel = new TickerPanel(activity, this,view,param);
			}else{
				ScrollData param = new TabularData(element);
				view = this.activity.layoutInflater.inflate(R.layout.scroll_tabular, null);
				panel = new TabularPanel(activity,this,view,param);
				if(element.hasAttribute("id") && element.getAttribute("id").equals("199") && "002".equals(this.activity.getScreenCode()))
				{
					panel.refreshing = true;
				}
				if(element.hasAttribute("id"))
				{
					panel.label = element.getAttribute("id");
				}
			}
		}else if(tag.equals("LayerScroll")){
			ScrollData param = new LayerData(element);
			view = this.activity.layoutInflater.inflate(R.layout.scroll_layer, null);
			panel = new LayerScroll(activity,this, view,param);
		}

		if(panel!=null && view!=null){
			pager.addView(view);
			try {
				panel.bindView(view);
			} catch (Exception e) {
				Logger.logDebug(e.toString());
			}
			pageList.addScroll(panel);
		}
		return panel;
	}

	private void loadScroll(int i){
		try{
			Element element = (Element)pageNodes.item(i);
			BaseScroll scroll = createScroll(element);
			// pageIndex, the page's place in the pager, is the identity that markUpdated and
			// setUpdateInfo compare. An unknown tag gives null here, and the resulting exception
			// is logged with nothing added and lastLoaded unchanged.
			scroll.pageIndex = i;
			scrolls.add(scroll);
			lastLoaded = i;
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
	}

	private void init(){
		pageId = activity.getScreenCode();
		setupPager();
	}

	private void setupPager(){
		this.pager = (HorizontalPager)activity.findViewById(R.id.horizontalPager);
		this.pager.setOnScreenSwitchListener(this);

		Node pageNode = XmlUiConfig.getScrollNode(pageId);
		// With no scroll node for this screen, no pages are built. Every child is loaded here,
		// since pageCount equals the child count.
		if(pageNode!=null){
			this.pageNodes = pageNode.getChildNodes();
			int length = pageNodes.getLength();
			pageCount = length;
			for(int i=0;i<length && i<pageCount;i++){
				loadScroll(i);
			}
		}
	}

	private BaseScroll currentScroll() {
		// Picks by the pager's screen index and returns null when that index is past the scrolls
		// built.
		if(scrolls!=null && scrolls.size()>currentIndex){
			return (BaseScroll)scrolls.get(currentIndex);
		}
		return null;
	}

	private void applyData(){
		try{
			// Clears any tzitut wait and the posted refresh before every scroll restarts with the
			// new data.
			pendingUpdate = false;
			activity.handler.removeCallbacks(refreshTask);
			Iterator iter= scrolls.iterator();
			BaseScroll scroll;
			while(iter.hasNext()){
				scroll = (BaseScroll)iter.next();
				scroll.reset();
				scroll.onResult(data);
			}

			if(loader!=null){
				loader.reset();
				loader.onResult(data);
			}
			// Starts the refresh loop again.
			refreshScroll();
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
	}

	final void refreshScroll() {
		// Default wait before the next run, shortened below when the page refreshed recently.
		long delay = refreshInterval;
		try{
			if (data != null) {
				boolean tooSoon = false;
				BaseScroll scroll = currentScroll();
				if (scroll != null && !scroll.loading) {
					// Only pages with a stage above 1 are held back by their last update time.
					if(scroll.stage>1){
						long updated = scroll.lastUpdateTime;
						long now = System.currentTimeMillis();
						// Example with a 10000 ms interval: a page updated 4000 ms ago is skipped,
						// and the next run comes in 6000 ms.
						if((now-updated)<refreshInterval){
							delay = (refreshInterval-(now-updated));
							tooSoon = true;
						}
					}

					if (!tooSoon && scroll != null && this.pager.isIdle()) {
						// While a tzitut update waits, each idle run asks the server again. Only
						// pages with initialStatus 3 and tickers are refreshed then.
						if(pendingUpdate){
							sendTzitut();
							if(scroll.initialStatus==3){
								pageList.notifyScroll(scroll, data);
							}
							if(scroll instanceof TickerPanel){
								pageList.notifyScroll(scroll, data);
							}
						}else{
							pageList.notifyScroll(scroll, data);
						}
					}
				}

				if(loader!=null && !loader.loading){
					long lastUpdate = loader.lastUpdateTime;
					long elapsed = System.currentTimeMillis()-lastUpdate;
					// The loader refreshes on its own timer, and not while a tzitut update is
					// pending.
					if(elapsed>refreshInterval && !pendingUpdate){
						pageList.notifyScroll(loader, data);
					}
				}
			}
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
		// Posted even after an exception, so the loop keeps running.
		activity.handler.postDelayed(refreshTask,delay);
	}

	private void sendTzitut(){
		final ParameterList p = new ParameterList();
		p.add("BNO",tzitutBno());
		p.add("TzitutID",tzitutId);
		p.add("serverdate",updateTime);
		this.activity.executeLoader("CanTzitut", this.listener, p, new DataStringParser(), null);
	}

	private String tzitutBno(){
		try{
			// The key order is s1 (sent with a 2; prefix), then k, then s5, and none of them gives
			// an empty string. Data that is not JSON is returned as it is, so null data gives
			// null. Data that is not a String throws and gives an empty string.
			if(data instanceof JSONObject){
				final JSONObject dataObject = (JSONObject)data;
				String bno="";
				if(dataObject.has("s1")){
					bno = dataObject.getString("s1");
					bno = "2;"+bno;
				}else if(dataObject.has("k")){
					bno = dataObject.getString("k");
				}else if(dataObject.has("s5")){
					bno = dataObject.getString("s5");
				}
				return bno;
			}else{
				return (String)data;
			}
		}catch(Exception e){
			Logger.logDebug(e.toString());
			return "";
		}
	}

	public void resetPager(){
		if(this.pager!=null){
			this.pager.reset();
		}
	}

	@Override
	public void onScreenSwitched(int nextScreen) {
		activity.handler.removeCallbacks(refreshTask);
		// Refreshes the newly shown page at once instead of waiting for the old timer.
		currentIndex=nextScreen;
		refreshScroll();
		if(this.pageNodes!=null){
			int nextLoad = nextScreen+1;
			// Builds the page after the new one if the config has it and it is past the last page
			// created.
			if(this.pageNodes.getLength()>nextLoad && nextLoad>lastLoaded){
				loadScroll(nextLoad);
			}
		}
	}

	public void markUpdated(BaseScroll scroll) {
		try{
			this.updatedIndex = scroll.pageIndex;
			// setUpdateInfo acts only while this is set.
			hasUpdates=true;
			scroll.onRefresh();
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}
	}

	public void setLoader(TradeScroll panel) {
		this.loader = panel;
	}

	public void setData(Object pageData) {
		this.data = pageData;
		applyData();
	}

	@Override
	public void onSelected(String bno) {
		setData(bno);
	}

	public void setUpdateInfo(String tzitutId, String updateTIme) {
		try{
			if(hasUpdates){
				hasUpdates=false;
				Logger.logTagged("Tzitut","setAllScrollsAsUpdated: "+tzitutId+","+updateTIme);
				this.updateTime = updateTIme;
				this.tzitutId = tzitutId;
				Iterator iter = scrolls.iterator();
				BaseScroll scroll;

				while(iter.hasNext()){
					scroll = (BaseScroll)iter.next();
					// Skips the page that reported the update. Other pages with initialStatus 5
					// switch into tzitut mode with the server date and id, move from status 8 to
					// 9, and reload with the current data.
					if(scroll.pageIndex!=this.updatedIndex){
						if(scroll.initialStatus==5){
							scroll.serverDate=updateTIme;
							scroll.tzitutId=tzitutId;
							scroll.isTzitut=true;
							if(scroll.status == 8)
								scroll.status = 9;
							scroll.onResult(data);
						}
					}
				}

				if(loader!=null 
						&& loader.pageIndex!=this.updatedIndex 
						&& loader.initialStatus==5){
					loader.serverDate=updateTIme;
					loader.tzitutId=tzitutId;
					loader.isTzitut=true;
					if(loader.status == 8)
						loader.status = 9;
					loader.onResult(data);
				}
				// Makes the next refreshScroll runs send CanTzitut.
				pendingUpdate = true;
			}
		}catch(Exception e){
			Logger.logDebug(e.toString());
		}

	}



	public String getBno() {
		// A graph page's bno wins over the one taken from the shared data.
		if(graphScroll!=null){
			return graphScroll.bno;
		}
		return tzitutBno();
	}

	public void refreshNow() {
		activity.handler.removeCallbacks(refreshTask);
		refreshScroll();
	}

	/**
	 * Called when a page's list stops scrolling. The visible page is refreshed once its interval
	 * has passed.
	 */
	public void onBottom() {
		refreshNow();
	}

	public void stopRefresh(){
		cancelRefresh();
	}
	public void cancelRefresh(){
		activity.handler.removeCallbacks(refreshTask);
	}

	public void cancelAll() {
		Iterator iter = scrolls.iterator();
		BaseScroll scroll;
		while(iter.hasNext()){
			scroll = (BaseScroll)iter.next();
			// Only scrolls that started with status 5 get status 8. TzitutListener calls this on a
			// positive CanTzitut reply.
			if(scroll.initialStatus == 5){
				scroll.applyStatus(8);
			}
		}

		if(loader!=null){
			if(loader.initialStatus == 5){
				loader.applyStatus(8);
			}
		}
	}
}
