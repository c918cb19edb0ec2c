package com.activity;

class WebViewDownloadTask implements Runnable {
    
    final WebViewActivity webViewActivity;
    
    WebViewDownloadTask(final WebViewActivity webviewactivity)
    {
        webViewActivity = webviewactivity;
        
    }
    
    @Override
    public void run() {
        webViewActivity.runDownload();
    }
}
