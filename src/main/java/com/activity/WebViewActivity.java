/*
 * Shows a URL passed in the intent, either inside a WebView or, for content provider links of a
 * non-HTML type, by downloading the file and handing it to an external viewer. onCreate builds the
 * bar and WebView and reads url, and each onResume starts cookie sync and opens it. A download
 * runs on a worker thread through WebViewDownloadTask and runDownload, which writes the response
 * to downloadPath while updating progressDialog. WebViewFinishTask then runs on the UI thread to
 * dismiss the dialog, open the file and finish the screen. onDestroy posts WebViewDestroyTask to
 * tear down the WebView after a delay.
 */
package com.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.app.R;
import com.controller.AppConfig;
import com.controller.Logger;
import com.controller.ServerConfig;
import com.calnetra.SoapClient;
import com.ui.base.BaseActivity;
import com.util.DialogUtils;
import com.util.DrawableUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Activity to show the content from fetched web url
 */

public class WebViewActivity extends BaseActivity {
    WebView webView;
    ProgressDialog progressDialog;
    String url;
    /**
     * Base file name of a download; openUrl appends the extension derived from the MIME type, for
     * example ".pdf".
     */
    private String downloadPath = "/sdcard/downloadedfile";
    private String mimeType;
    /**
     * Maps the type code found in a content id to the MIME type used for the file extension and
     * for the viewer intent.
     */
    private static Map MIME_TYPES = createMimeTypes();

    private static Map createMimeTypes() {
        Map aMap = new HashMap();
        aMap.put("2", "application/pdf");
        aMap.put("3", "application/msword");
        aMap.put("4", "text/html");

        aMap.put("6", "application/mspowerpoint");
        aMap.put("7", "image/png");
        aMap.put("9", "image/jpeg");
        aMap.put("10", "application/excel");
        aMap.put("11", "application/rtf");
        aMap.put("13", "text/plain");
        aMap.put("16", "text/html");
        return (Collections.unmodifiableMap(aMap));
    }

    private void openUrl() {
        try {
            if (url == null) {
            }

            if (url.startsWith("/WebServices/ContentProvider.ashx?")) {

                // For example, "...?id=2_abc" gives contentId "2_abc" and typeCode "2" (the text
                // before the last underscore), which maps to application/pdf.
                int pos = url.lastIndexOf("id=");
                String contentId = url.substring(pos + 3);
                String typeCode = contentId.substring(0, contentId.lastIndexOf("_"));
                // The relative content path is joined to the configured server base before it is
                // loaded or downloaded.
                url = ServerConfig.serverUrl + "/" + url;
                // Codes 16 and 4 map to text/html, so those pages are shown in the WebView instead
                // of being downloaded.
                if ("16".equals(typeCode) || "4".equals(typeCode))
                    webView.loadUrl(url);
                else {
                    // download the file and open it with an external viewer
                    mimeType = (String) MIME_TYPES.get(typeCode);
                    // The extension is the MIME subtype, so application/pdf gives "pdf". A code
                    // missing from the map leaves mimeType null, and the resulting exception is
                    // only logged.
                    String extension = mimeType.substring(mimeType.lastIndexOf("/") + 1);
                    downloadPath += '.' + extension;
                    startDownload();
                }
            } else {
                webView.loadUrl(url);

            }

        } catch (Exception e) {
            // invalid url...nothing to do
            Logger.logDebug(e.toString());
            return;
        }
    }

    private void setupLayout() {
        setContentView(R.layout.activity_web_view);
        setupBar();

        configureWebView();
    }

    private void configureWebView() {
        webView = (WebView) findView(R.id.webView);

        // make sure the Web Client handles the URL before launching a browser
        webView.setWebViewClient(new WebViewActivityClient(this));
        webView.setPadding(0, 0, 0, 0);
        // Scale 1, together with overview mode and the wide viewport set below, loads pages zoomed
        // out to fit the screen width.
        webView.setInitialScale(1);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
    }

    private void startDownload() {
        // The dialog is created and shown before the worker starts, so the copy loop always has a
        // dialog to update.
        progressDialog = DialogUtils.createProgressDialog(WebViewActivity.this);
        progressDialog.show();
        new Thread(new WebViewDownloadTask(WebViewActivity.this)).start();
    }

    /**
     * Runs on the worker thread. writeResponseToFile catches its own exceptions, so the finish
     * task is still posted to the UI thread after a failed download.
     */
    final void runDownload() {
        try {
            writeResponseToFile();
            runOnUiThread(new WebViewFinishTask(WebViewActivity.this));

        } catch (Exception e) {
            Logger.logTagged("TEST", e.toString());

        }

    }

    private void writeResponseToFile() {
        int count;
        try {
            HttpEntity entity = SoapClient.fetchEntity(url);

            byte data[] = new byte[1024];

            long total = 0;

            // The reported content length is the denominator of the progress percentage; a length
            // of 0 makes the division throw, which is handled as a failed download.
            int lenghtOfFile = (int) entity.getContentLength();

            // streams for copying the response to the local file
            InputStream input = new BufferedInputStream(entity.getContent(), 8192);

            OutputStream output = new FileOutputStream(downloadPath);

            // read returns -1 at the end of the stream. For example, 512 of 2048 bytes read gives
            // a progress of 512 * 100 / 2048 = 25.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                progressDialog.setProgress(Integer.parseInt("" + (int) ((total * 100) / lenghtOfFile)));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            // A failed download leaves no file, so openDownloadedFile opens nothing.
            new File(downloadPath).delete();
            Log.e("Error: ", e.getMessage());
        }
    }

    final void openDownloadedFile() {
        File file = new File(downloadPath);
        // When a failed download deleted the file, nothing is opened and the screen simply
        // finishes.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                // No installed app handles this MIME type, so the user sees a short toast, and
                // WebViewFinishTask still finishes the screen afterwards.
                Toast.makeText(WebViewActivity.this, "No Application Available to View " + mimeType,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Apply the bar gradient and the title passed in the intent
     */
    protected void setupBar() {
        DrawableUtils.applyGradient(getGlobalBar(),
                AppConfig.getGradientColorsWithDefault("barGradientColor", null));
        String title = getIntent().getStringExtra("title");

        setupTitle(title);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        // url is read here but opened in onResume, which runs after onCreate.
        url = getIntent().getStringExtra("url");

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            try {
                // The delay is the zoom controls timeout plus one second, so those controls have
                // timed out before the WebView is cleared and destroyed.
                long timeoutInMilis = ViewConfiguration.getZoomControlsTimeout() + 1000;
                webView.getHandler().postDelayed(new WebViewDestroyTask(WebViewActivity.this), timeoutInMilis);
            } catch (Exception e) {
                // nothing to do
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the session is lost, no cookie sync starts and no URL is loaded.
        if (controller.sessionLost) {
            // initialization not done yet, nothing to do
            return;
        }

        // Cookie sync runs only while the screen is resumed, because onPause stops it.
        CookieSyncManager.getInstance().startSync();
        openUrl();
    }

}
