/*
 * Posted to the UI thread after a download: it dismisses the progress dialog, opens the downloaded
 * file if it exists, and then closes the web view screen.
 */
package com.activity;

class WebViewFinishTask implements Runnable {
    final WebViewActivity webViewActivity;
    
    WebViewFinishTask(final WebViewActivity webViewActivity)
    {
        this.webViewActivity = webViewActivity;
        
    }
    
    @Override
    public void run() {
        webViewActivity.progressDialog.dismiss();
        webViewActivity.openDownloadedFile();
        webViewActivity.finish();
    }
}
