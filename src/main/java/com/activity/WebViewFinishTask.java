package com.activity;

class WebViewFinishTask implements Runnable {
    final WebViewActivity webViewActivity;
    
    WebViewFinishTask(final WebViewActivity webviewactivity)
    {
        webViewActivity = webviewactivity;
        
    }
    
    @Override
    public void run() {
        webViewActivity.progressDialog.dismiss();
        webViewActivity.openDownloadedFile();
        webViewActivity.finish();
    }
}
