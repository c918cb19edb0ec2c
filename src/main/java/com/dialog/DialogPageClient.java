/*
 * Closes the owner's progress dialog once the WebView finishes loading a page.
 */
package com.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogPageClient extends WebViewClient {

    final ProgressDialogHolder owner;
    DialogPageClient(ProgressDialogHolder owner){
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // The null and showing checks let early or repeated finish events pass without touching an
        // absent or closed dialog.
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.hide();
            owner.progressDialog.dismiss();
        }
    }
}
