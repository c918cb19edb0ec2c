/*
 * Initializes process-wide services when the application process starts, and offers a helper that
 * shows a modal message dialog over a given activity. onCreate sets the server URL, language,
 * analytics, cookie handling and preferences, then loads the stored UI configuration and the
 * RTL/LTR settings.
 */
package com.controller;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.dialog.analytics.Analytics;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.util.DialogUtils;
import com.util.RtlTextHelper;
import com.calnetra.SoapRequestBuilder;
import com.ui.base.BaseActivity;

public class MainApplication extends Application
{
    private void initStatistics()
    {
        // Analytics failures are swallowed so that startup continues without statistics.
        try
        {
            Analytics.init(
                    getApplicationContext(), "YOUR_ANALYTICS_APP_KEY");
        }
        catch (Exception e)
        {
            // statistics are optional, ignore failures
        }
    }

    private void initHostName()
    {
        // Reads the server URL from resources into shared static state for other classes.
        ServerConfig.serverUrl = getResources().getString(
                ResourceIds.host);
    }

    /**
     * Shows dialog containing of given title and message.
     * 
     * @param title
     *            Dialog's title
     * @param message
     *            Dialog's message
     * @param currentActivity
     *            Current activity instance
     */
    public void showDialog(String title, String message,
            BaseActivity currentActivity)
    {
        ViewGroup dialogContent = (ViewGroup) currentActivity.layoutInflater
                .inflate(Layout.dialog_custom, null);

        TextView titleTextView = (TextView) dialogContent
                .findViewById(Id.textView_dialog_title);

        // A null title hides the title view; the message is always set.
        if (title != null)
        {
            RtlTextHelper.setBoldText(titleTextView, title);
        }
        else
        {
            titleTextView.setVisibility(View.GONE);
        }

        TextView messageTextView = (TextView) dialogContent
                .findViewById(Id.textView_dialog_message);
        RtlTextHelper.setRtlText(messageTextView, message);

        AlertDialog.Builder builder = DialogUtils
                .createDialogBuilder(currentActivity);
        builder.setView(dialogContent);
        // The dialog can only be closed through its single confirm button, whose null listener
        // lets the default dismiss behavior close it.
        builder.setCancelable(false);
        builder.setPositiveButton(currentActivity.resources
                .getString(ResourceIds.dialog_confirm), null);
        
        DialogUtils.showDialog(builder.create());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initHostName();
        SoapRequestBuilder.detectLanguage();
        initStatistics();
        CookieSyncManager.createInstance(this);

        // Must come before AppConfig.loadConfig, which reads the saved configuration from this
        // store.
        PreferenceStore.getInstance().init(this);

        CookieHelper.getInstance();

        // Fills AppConfig's static colors before any activity builds its views.
        AppConfig.loadConfig();

        // load the proper RTL/LTR settings
        RtlTextHelper.loadSettings();

    }

}
