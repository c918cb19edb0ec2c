/*
 * Writes each page-load event of the activity's WebView to the debug log, shows the activity's
 * progress bar when a page starts and hides it when the page finishes. Every callback reaches the
 * activity through the reference given at construction.
 */
package com.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.controller.Logger;
import com.h.resource.Id;

class WebViewActivityClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewActivityClient(WebViewActivity activity){
        this.activity = activity;
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.logDebug("on load resources:"+url);
        super.onLoadResource(view, url);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.logDebug("onPageFinished:"+url);
        activity.findViewById(Id.progressBar_webView_activity).setVisibility(View.GONE);
        // Flushes cookies gathered during the load from memory to persistent storage.
        CookieSyncManager.getInstance().sync();
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.logDebug("onPageStarted:"+url);
        activity.findViewById(Id.progressBar_webView_activity).setVisibility(View.VISIBLE);
    }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug("onReceivedError:"+failingUrl+" "+description+" "+errorCode);
    }
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.logDebug("onReceivedSslError:"+activity.url);
        // Cancelling stops the load on any certificate error; the log shows the activity's url
        // field, not the failing url.
        handler.cancel() ;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug("shouldOverrideUrlLoading:"+url);
        // Returns the default result, so the WebView loads the url itself.
        return super.shouldOverrideUrlLoading(view,
                url);
    }

}
