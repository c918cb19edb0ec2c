/*
 * Posted from the activity's onDestroy to clear and then destroy its WebView after a delay; any
 * exception along the way is ignored.
 */
package com.activity;

class WebViewDestroyTask implements Runnable {
    final WebViewActivity webViewActivity;
    
    WebViewDestroyTask(final WebViewActivity webViewActivity)
    {
        this.webViewActivity = webViewActivity;
        
    }
    
    @Override
    public void run() {
        try {
            webViewActivity.webView.clearView();
            webViewActivity.webView.destroy();
        } catch (Exception e) {
            // nothing to do here
        }
    }
}
