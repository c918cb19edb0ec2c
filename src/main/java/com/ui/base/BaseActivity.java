/*
 * Common base for the app's screens: it wraps each screen's layout in a shared frame with a top
 * bar and an optional bottom bar, and it routes navigation through numeric screen ids. openScreen
 * turns an id into an Intent and passes the id back as the "activity_id" extra, which onCreate
 * reads into activityId. Most other behaviour depends on that id, including back handling, menu
 * visibility, layout wrapping and the session check. onPause and onResume share two static
 * second-based timestamps that decide whether the session has timed out. When the session is lost,
 * the user is sent back to the splash screen.
 */
package com.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.DailyGraphActivity;
import com.activity.EditActivity;
import com.activity.EditOrderActivity;
import com.activity.HoldingsActivity;
import com.activity.HoldingsGraphActivity;
import com.activity.IndicesActivity;
import com.activity.LoginActivity;
import com.activity.MarketInformationActivity;
import com.activity.NewsActivity;
import com.activity.OrdersActivity;
import com.activity.SearchActivity;
import com.activity.SettingsActivity;
import com.activity.SplashActivity;
import com.activity.TardeActivity;
import com.activity.WebViewActivity;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.controller.ContentLoadTask;
import com.controller.CookieHelper;
import com.controller.ImageDownloadTask;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.SessionStore;
import com.controller.XmlUiConfig;
import com.model.StringList;
import com.util.AppCache;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;
import com.calnetra.ParameterList;
import com.calnetra.ResponseParser;
import com.calnetra.SoapRequest;
import com.calnetra.SoapRequestBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BaseActivity extends Activity {
	/**
	 * The timestamps below are static, so they are shared by every BaseActivity instance and hold
	 * elapsedRealtime in whole seconds.
	 */
	public CookieHelper controller = CookieHelper.getInstance();
	public Resources resources;
	public Handler handler = new Handler();
	public static long lastResumeTime = 0;
	public static long lastPauseTime = 0;

	/**
	 * Read from the "activity_id" intent extra in onCreate, or -1 when that extra is absent.
	 */
	protected int activityId;
	/**
	 * Set only by setContentView for ids other than 5 and 11. getGlobalBar, setupBottomBar and
	 * applyGradients need it, so call them only after that.
	 */
	private RelativeLayout baseLayout;
	protected int previousActivityId;
	public LayoutInflater layoutInflater;

	/**
	 * The top bar gets the navigation colours and the content container gets the screen colours,
	 * both as top-to-bottom gradients. The bottom bar is then set up with the screen colours as
	 * well.
	 */
	protected void applyGradients() {
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
																 XmlUiConfig.navigationBackgroundColors);
		DrawableUtils.setBackground(getGlobalBar(), gradientDrawable);
		gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, XmlUiConfig.screenBackgroundColors);
		DrawableUtils.setBackground((View) findView(Id.layout_activity_container), gradientDrawable);
		setupBottomBar();
	}
    
	public Object findView(int id) {
		return this.findViewById(id);
	}
    
	public View getGlobalBar() {
		return baseLayout.findViewById(Id.layout_global_bar);
	}
    
	protected ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(Id.progressBar_global);
	}
    
	/**
	 * Ids 12 and 14 both give "001". For example, an activityId of 6 gives "004", and any id not
	 * listed, such as 5, gives null.
	 */
	public String getScreenCode() {
		if (activityId == 12) {
			return "001";
		} else if (activityId == 9) {
			return "002";
		} else if (activityId == 4) {
			return "003";
		} else if (activityId == 6) {
			return "004";
		} else if (activityId == 7) {
			return "005";
		} else if (activityId == 13) {
			return "006";
		} else if (activityId == 14) {
			return "001";
		}
        
		return null;
	}
    
	void openInfoLink() {
		// The URL comes from the UI config and opens in the web view screen (id 3) under the help
		// title.
		String url = XmlUiConfig.getChildText("InfoLink", "HttpURL");
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", resources.getString(ResourceIds.help));
		openScreen(3, bundle);
	}
    
	public void openScreen(int activityId) {
		openScreen(activityId, null);
	}
    
	/**
	 * Starts the screen with the given id; unknown ids are ignored.
	 * */
	public void openScreen(int activityId, Bundle extraParams) {
        
		// Ids 3 and 15 both start WebViewActivity and differ only in the name extra. Id 8 is the
		// only one started for a result.
		Intent intent = new Intent();
		String activityName = "";
		boolean waitForResult = false;
		int currentActivityId = this.activityId;
		if (activityId == 1) {
			intent.setClass(this, SplashActivity.class);
			activityName = "Splash";
		} else if (activityId == 2) {
			intent.setClass(this, LoginActivity.class);
			activityName = "Login";
		} else if (activityId == 3) {
			intent.setClass(this, WebViewActivity.class);
			activityName = "Webview";
		} else if (activityId == 15) {
			intent.setClass(this, WebViewActivity.class);
			activityName = "Term of use";
		} else if (activityId == 4) {
			intent.setClass(this, IndicesActivity.class);
			activityName = "Indices";
		} else if (activityId == 5) {
			intent.setClass(this, DailyGraphActivity.class);
            
			// The lower-chart flag is added only when a bundle is given, and it is false only when
			// leaving screen 4. Calling openScreen(5) with no bundle therefore sets no flag at
			// all.
			if (extraParams != null) {
				extraParams.putBoolean(DailyGraphActivity.EXTRA_SHOW_LOWER_CHART,
									   this.activityId != 4);
			}
			activityName = "DailyGraph";
		} else if (activityId == 6) {
			intent.setClass(this, MarketInformationActivity.class);
			activityName = "MarketInformation";
		} else if (activityId == 7) {
			intent.setClass(this, NewsActivity.class);
			activityName = "News";
		} else if (activityId == 8) {
			intent.setClass(this, SearchActivity.class);
			activityName = "Search";
			waitForResult = true;
		} else if (activityId == 9) {
			intent.setClass(this, HoldingsActivity.class);
			activityName = "Holdings";
		} else if (activityId == 10) {
			intent.setClass(this, EditActivity.class);
			activityName = "Edit";
		} else if (activityId == 11) {
			intent.setClass(this, HoldingsGraphActivity.class);
			activityName = "HoldingsGraph";
		} else if (activityId == 12) {
			intent.setClass(this, TardeActivity.class);
			activityName = "Trade";
		} else if (activityId == 13) {
			intent.setClass(this, OrdersActivity.class);
			activityName = "Orders";
		} else if (activityId == 14) {
			intent.setClass(this, EditOrderActivity.class);
			activityName = "EditOrder";
		}
        else if (activityId == 16) {
			intent.setClass(this, SettingsActivity.class);
			activityName = "Settings";
		}
		else {
			// Unknown ids return here, before previousActivityId is touched.
			return;
		}
		previousActivityId = currentActivityId;
        
		if (extraParams != null) {
			intent.putExtras(extraParams);
		}
		// This is put after putExtras, so it overrides any "activity_id" key in extraParams. The
		// new screen reads it back in onCreate.
		intent.putExtra("activity_id", activityId);
		intent.putExtra("activity_name", activityName);
		// CLEAR_TOP finishes any activities above an existing instance of the target in the task
		// instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
		if (waitForResult) {
			// Request code 1 is the code under which the search result comes back to
			// onActivityResult.
			this.startActivityForResult(intent, 1);
		}
		else {
			startActivity(intent);
		}
	}

	protected void downloadImages(StringList urls) {
		new ImageDownloadTask().execute(urls);
	}
    
	/**
	 * Uses state 0.
	 */
	public void executeLoader(String operationName, LoadCallback callback, ParameterList parameterList,
							  ResponseParser parser, ProgressBar progressBar) {
		executeLoader(operationName, callback, parameterList, parser, progressBar, 0);
	}
    
	public void executeLoader(String operationName, LoadCallback callback, ParameterList parameterList,
							  ResponseParser parser, ProgressBar progressBar, int state) {
        
		// When the builder returns null, nothing runs and the callback is never called.
		SoapRequest request = SoapRequestBuilder.createRequest(operationName, parameterList);
		if (request != null) {
			request.context = this;
			request.parser = parser;
			// state is carried on the request, so a caller can tell apart several loads that share
			// one callback.
			request.state = state;
			ContentLoadTask loader = new ContentLoadTask(callback, progressBar);
			loader.execute(request);
		}
	}
    
	private void populateMenu(Menu menu) {
        
		try {
			NodeList menuNodes = XmlUiConfig.getTabBarItems();
			String tabTitle;
			MenuItem menuItem;
			// Each menu item id is its index j, which onOptionsItemSelected maps back to a tab. An
			// exception, such as AppCache.tabIconUrls being shorter than the tab list, stops the loop,
			// and only the items added so far stay.
			int jSize = menuNodes.getLength();
			for (int j = 0; j < jSize; j++) {
				Element node = (Element) menuNodes.item(j);
				tabTitle = node.getAttribute("caption");
				menuItem = menu.add(0, j, j, tabTitle);
				// The icon URL is picked by the same index j, so icon order must match the tab
				// order in the config.
				Bitmap bitmap = AppCache.getBitmap(AppCache.tabIconUrls[j]);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
				menuItem.setIcon(bitmapDrawable);
			}
		}
		catch (Exception e) {
			Logger.logDebug(e.toString());
		}
	}
    
	/**
	 * Shows the left bar button with right-to-left-aware text and the configured nav button colour
	 * and background, and returns the button so the caller can attach a click handler.
	 */
	protected View setupLeftButton(String title) {
		View layout = getGlobalBar().findViewById(Id.button_bar_left);
		layout.setVisibility(View.VISIBLE);
		TextView textView = (TextView) layout.findViewById(Id.textView_button_bar);
		RtlTextHelper.setRtlText(textView, title);
		textView.setTextColor(XmlUiConfig.getNavButtonFontColor());
		Drawable drawable = XmlUiConfig.createNavButtonDrawable();
		DrawableUtils.setBackground(layout, drawable);
		return layout;
	}
    
	protected View setupRightButton(String title) {
		View layout = getGlobalBar().findViewById(Id.button_bar_right);
		layout.setVisibility(View.VISIBLE);
		TextView textView = (TextView) layout.findViewById(Id.textView_button_bar);
        
		// Unlike the left button, the right button's title is truncated and centred.
		RtlTextHelper.setTruncatedText(textView, title, Gravity.CENTER);
		textView.setTextColor(XmlUiConfig.getNavButtonFontColor());
		Drawable drawable = XmlUiConfig.createNavButtonDrawable();
		DrawableUtils.setBackground(layout, drawable);
		return layout;
	}
    
	/**
	 * Sets the bar title in bold, then forces its colour to white and returns the view for further
	 * changes.
	 */
	protected TextView setupTitle(String title) {
		RtlTextHelper.setBoldText((TextView) findView(Id.textView_bar), title);
		TextView textView = (TextView) findView(Id.textView_bar);
		textView.setTextColor(Color.WHITE);
		return textView;
	}
    
	@Override
	public void onBackPressed() {
		// Ids 11 and 5 are the graph screens, which setContentView also leaves without the shared
		// frame.
		if (activityId == 11 || activityId == 5) {
			// The graph screens ignore the back button
		} else {
			super.onBackPressed();
		}
	}
    
	public void onBannerClick(View v) {
		// Opens the configured ad URL in the web view screen with an empty title.
		String url = XmlUiConfig.getChildText("AdLink", "HttpURL");
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", "");
		openScreen(3, bundle);
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        
		// Check if orientation has changed to landscape and call refresh() of
		// the reoriented Activity.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (this instanceof Refreshable) {
				((Refreshable) this).refresh();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// A screen that does not implement Refreshable closes when the device turns back to
			// portrait.
			if (!(this instanceof Refreshable)) {
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, because Android rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityId = getIntent().getIntExtra("activity_id", -1);
		resources = getResources();
		layoutInflater = getLayoutInflater();
	}
    
	public boolean onCreateOptionsMenu(Menu menu) {
		populateMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// populateMenu gives each item its tab index as its id, so id 0 becomes tab 1. For
		// example, id 2 gives tab 3, which maps to screen 4, and nothing opens if the current
		// screen is already 4. Ids above 5 map to nothing.
		int id = item.getItemId();
		int tabId = id + 1;
		int activityId = -1;
		if (tabId == 1) {
			activityId = 12;

		} else if (tabId == 2) {
			activityId = 9;
		} else if (tabId == 3) {
			activityId = 4;
		} else if (tabId == 4) {
			activityId = 6;
		} else if (tabId == 5) {
			activityId = 7;
		} else if (tabId == 6) {
			activityId = 16;
		}
        
		if (activityId != -1) {
			if (this.activityId != activityId) {
				openScreen(activityId);
			}
		}
		return super.onOptionsItemSelected(item);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Whole seconds. The timestamp and the delayed PauseRunnable are only updated when at
		// least one second has passed since the previous recorded pause.
		long timeNow = SystemClock.elapsedRealtime() / 1000;
		if (timeNow - lastPauseTime > 0) {
			lastPauseTime = timeNow;
			handler.postDelayed(new PauseRunnable(this), 1000L);
		}
	}
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the menu hidden on screens 5, 2, 1 and 3.
		if (activityId == 5 || activityId == 2
			|| activityId == 1 || activityId == 3) {
			return false;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
        
		boolean isSessionLost = false;
		// The three checks are separate ifs, so isSessionTimedOut runs on every resume and always
		// refreshes lastResumeTime, even when the session is already invalid.
		if (!SessionStore.getInstance().isSessionValid()) {
			isSessionLost = true;
		}
		if (BaseActivity.isSessionTimedOut()) {
			isSessionLost = true;
		}
		if (!XmlUiConfig.isLoaded()) {
			isSessionLost = true;
		}
		if (isSessionLost) {
			// The splash, login, terms-of-use and settings screens stay open even when the session
			// is lost. Every other screen marks the loss and goes to the splash screen.
			if (activityId != 1 && activityId != 2
				&& activityId != 15 && activityId != 16) {
				controller.sessionLost = true;
				this.openScreen(1);
			}
		}
	}
    
	/**
	 * Works only when at least one second has passed since the last recorded resume; otherwise it
	 * returns false without checking. The gap since the last pause is in seconds and is compared
	 * directly with XmlUiConfig.timeoutMs. For example, a pause at 100 and a resume at 130 give
	 * 30: that is over 10, so the language is detected again, and the session counts as timed out
	 * if timeoutMs is below 30.
	 */
	private static boolean isSessionTimedOut() {
		long timeNow = SystemClock.elapsedRealtime() / 1000;
		if (timeNow - lastResumeTime > 0) {
			lastResumeTime = timeNow;
			long difference = (lastResumeTime - lastPauseTime);
			long timeout = XmlUiConfig.timeoutMs;
			if (difference > 10) {
				SoapRequestBuilder.detectLanguage();
			}
			if (difference > timeout) {
				return true;
			}
		}
		return false;
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		String activityName = intent.getStringExtra("activity_name");
		if (activityName == null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
			// A launch from the home screen needs no extra handling
		}
	}
    
	protected void setBarLogo() {
		((ImageView) findView(Id.imageView_bar)).setImageBitmap(AppCache.getBitmap(AppCache.logoUrl));
	}
    
	/**
	 * The help and banner images and their listeners are attached only while the bar is visible,
	 * but the background gradient is applied either way.
	 */
	private void setupBottomBar() {
		View bottomBar = baseLayout.findViewById(Id.layout_global_bottom_bar);
		if (bottomBar.getVisibility() == View.VISIBLE) {
			ImageView imageView = (ImageView) bottomBar.findViewById(Id.imageView_help);
			if (imageView != null) {
				imageView.setImageBitmap(AppCache.getBitmap(AppCache.helpImageUrl));
				imageView.setOnClickListener(new HelpClickListener(this));
			}
			ImageView bannerView = (ImageView) bottomBar.findViewById(Id.imageView_ad);
			if (bannerView != null) {
				bannerView.setImageBitmap(AppCache.getBitmap(AppCache.bannerImageUrl));
				bannerView.setOnClickListener(new AdClickListener(this));
			}
		}
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
																 XmlUiConfig.screenBackgroundColors);
		DrawableUtils.setBackground(bottomBar, gradientDrawable);
	}
    
	@Override
	public void setContentView(int activityLayoutId) {
		// The graph screens 5 and 11 use their own layout directly, without the top bar or the
		// bottom bar.
		if (activityId == 5 || activityId == 11) {
			super.setContentView(activityLayoutId);
            
		} else {
			baseLayout = (RelativeLayout) getLayoutInflater().inflate(Layout.activity_base, null);
			FrameLayout activityContainer = (FrameLayout) baseLayout
			.findViewById(Id.layout_activity_container);
			// The screen's layout is placed inside the shared frame's container, which
			// applyGradients later colours.
			activityContainer.addView(layoutInflater.inflate(activityLayoutId, null));
			View bottomBar = baseLayout.findViewById(Id.layout_global_bottom_bar);
			// The splash, web view, search, edit and login screens hide the bottom bar, so
			// setupBottomBar leaves its images and listeners unset.
			if (activityId == 1 || activityId == 3
				|| activityId == 8 || activityId == 10
				|| activityId == 2) {
				bottomBar.setVisibility(View.GONE);
			}
            
			// This calls Activity's View overload, not this int overload, so it does not recurse.
			setContentView(baseLayout);
		}
	}
}
