/*
 * Startup screen that clears the stored session, shows the splash layout with the global bar
 * hidden, and requests "GetConfiguration". A reply with a tag shows the progress bar and starts
 * downloading the configured background image. A failure, a reply without a tag, or an exception
 * opens a retry dialog. onFinished schedules SplashDelayTask 1500 ms later. onNewIntent repeats
 * the startup steps, and onResume closes the screen when the controller's exiting flag is set.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.base.BaseActivity;
import com.controller.AppConfig;
import com.controller.LoadCallback;
import com.controller.OnFinishedListener;
import com.controller.ServerConfig;
import com.controller.SessionStore;
import com.renvanix.TokenCipher;
import com.model.StringList;
import com.norbevik.UpdateConfigParser;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.util.AppCache;
import com.util.DialogUtils;
import com.util.RtlTextHelper;

public class SplashActivity extends BaseActivity implements OnFinishedListener, LoadCallback
{
   /**
    * Does nothing when the layout has no global progress bar.
    */
   void setProgressVisible(boolean isVisible)
   {
      View view = this.findViewById(Id.progressBar_global);

      if (view != null)
      {
         view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      }
   }
   
   /**
    * Resets the activity id to 1 and clears every static session field, including the cipher
    * secret, so nothing from an earlier session is carried over.
    */
   private void clearSession()
   {
      this.activityId = 1;
      SessionStore.authToken = null;
      SessionStore.username = null;
      SessionStore.tokenSeed = null;
      SessionStore.accountType = null;
      SessionStore.cookies = null;
      SessionStore.cookieHeaders = null;
      TokenCipher.secret = null;
   }

   private void showSplashLayout()
   {
      setContentView(Layout.activity_splash);
      getGlobalBar().setVisibility(View.GONE);
   }

   /**
    * The configured path is appended directly to the server URL, and the result is stored in
    * AppCache before the download list is sent.
    */
   private void loadBackgroundImage()
   {
      String imageUrlPath = AppConfig.getAttributeValue("backgroundImageUrl", "url");
      String imageUrl = ServerConfig.serverUrl + imageUrlPath;
      StringList urls = new StringList();
      AppCache.backgroundImageUrl = imageUrl;
      urls.add(imageUrl);
      urls.owner = this;
      downloadImages(urls);
   }
   
   /**
    * Hides the progress bar first. The dialog cannot be cancelled, so the user must choose yes or
    * no, and both buttons go to the same SplashDialogListener.
    */
   private void showRetryDialog()
   {
      this.setProgressVisible(false);
      OnClickListener listener = new SplashDialogListener(this);
      ViewGroup packagedLayout = (ViewGroup) layoutInflater.inflate(Layout.dialog_custom, null);
      TextView titleTextView = (TextView) packagedLayout.findViewById(Id.textView_dialog_title);
      String titleText = resources.getString(ResourceIds.server_error);

      if (titleText != null)
      {
         RtlTextHelper.setBoldText(titleTextView, titleText);
      }
      else
      {
         titleTextView.setVisibility(View.GONE);
      }

      String tryAgain = resources.getString(ResourceIds.retry);
      TextView message = (TextView) packagedLayout.findViewById(Id.textView_dialog_message);
      RtlTextHelper.setRtlText(message, tryAgain);
      AlertDialog.Builder builder = DialogUtils.createDialogBuilder(this);
      builder.setView(packagedLayout);
      builder.setCancelable(false);
      builder.setPositiveButton(resources.getString(ResourceIds.dialog_yes), listener);
      builder.setNegativeButton(resources.getString(ResourceIds.dialog_no), listener);
      AlertDialog dialog = builder.create();
      DialogUtils.showDialog(dialog);
   }
   
   /**
    * A reply with no tag and any exception while starting the image download both lead to the
    * retry dialog.
    */
   @Override
   public void onSuccess(SoapRequest request)
   {
      try
      {
         if (request.tag == null)
         {
            this.showRetryDialog();
            return;
         }

         this.setProgressVisible(true);
         this.loadBackgroundImage();
      }
      catch (Exception caughtException)
      {
         this.showRetryDialog();
      }
   }

   /**
    * Sends fixed app, platform and OS values, parses the reply with UpdateConfigParser, and shows
    * the global progress bar while it loads.
    */
   protected void requestConfiguration()
   {
      ParameterList requestParams = new ParameterList();
      requestParams.add("appID", "1234");
      requestParams.add("platform", "android");
      requestParams.add("osVersion", "4.1");
      executeLoader("GetConfiguration", this, requestParams, new UpdateConfigParser(), (ProgressBar) this.findViewById(Id.progressBar_global));
   }

   @Override
   public void onFailure(SoapRequest request)
   {
      this.showRetryDialog();
   }

   /**
    * Waits 1500 ms on the activity's handler before running SplashDelayTask.
    */
   @Override
   public void onFinished()
   {
      final int DELAY = 1500;
      handler.postDelayed(new SplashDelayTask(this), DELAY);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      this.clearSession();
      this.showSplashLayout();
      this.requestConfiguration();
   }

   /**
    * A reused instance goes through the same reset, layout and request steps as onCreate.
    */
   @Override
   protected void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      this.clearSession();
      this.showSplashLayout();
      this.requestConfiguration();
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      // The flag is cleared before finishing, so it only closes the screen once.
      if (this.controller.exiting)
      {
         this.controller.exiting = false;
         this.finish();
      }
   }
}
