/*
 * Body of the download worker thread started by the activity; it calls runDownload off the UI
 * thread.
 */
package com.activity;

class WebViewDownloadTask implements Runnable {
    
    final WebViewActivity webViewActivity;
    
    WebViewDownloadTask(final WebViewActivity webViewActivity)
    {
        this.webViewActivity = webViewActivity;
        
    }
    
    @Override
    public void run() {
        webViewActivity.runDownload();
    }
}
