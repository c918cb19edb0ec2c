/*
 * Shows a list of orders refreshed by OrdersList and lets the user act on one order through a
 * context menu and a chain of dialogs and server calls. setupScreen builds the list, the
 * ScrollManager it loads through and the bar spinner; onResume starts polling and onPause stops
 * it. cancelOrder sends "CancelOrder" with this activity as the callback, so the reply reaches
 * onSuccess and handleResponse. handleResponse reports success, shows the error text, or writes
 * the returned CorrelationID into the request's own parameter list and shows it again in a confirm
 * or choice dialog. requestOrderControl sends "GetControlData2" to a separate OrdersResultListener
 * instead.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.adapter.ContextMenuAdapter;
import com.ui.base.BaseActivity;
import com.ui.base.Refreshable;
import com.controller.CookieHelper;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.brilaria.KeyValue;
import com.list.OrdersList;
import com.norbevik.DataStringParser;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.raltator.ScrollManager;
import com.calnetra.NameValuePair;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.calrenor.CallbackSpinner;
import com.util.DialogUtils;
import com.util.RtlTextHelper;
import com.util.StringUtils;

public class OrdersActivity extends BaseActivity implements Refreshable, LoadCallback
{
   /**
    * Created in setupScreen and passed to OrdersList.loadData; refresh reads its BNO and onPause
    * stops its refresh.
    */
   private ScrollManager orderMonitor;
   /**
    * Spinner on the bar's right button that reports to pollingTask; onResume resets it to
    * controller.branchAccount.
    */
   private CallbackSpinner buttonBar;
   /**
    * Stays null when onCreate returns early or setupScreen throws, which is why every lifecycle
    * method checks it first.
    */
   private OrdersList pollingTask;

   /**
    * Because this activity is the LoadCallback, the server reply comes back through onSuccess to
    * handleResponse, which may show a further dialog that reuses the same parameter list.
    */
   void cancelOrder(ParameterList requestParams)
   {
      Log.w("debugTest", requestParams.toString());
      this.executeLoader("CancelOrder", this, requestParams, new DataStringParser(), getProgressBar());
   }

   /**
    * A title is set only when rows is null, so a details dialog built with rows shows no title
    * line. The yes/no buttons go to an OrdersConfirmListener that holds requestParams.
    */
   private void showCancelConfirm(String message, ParameterList requestParams, ArrayList<KeyValue> rows)
   {
      final OnClickListener listener = new OrdersConfirmListener(this, requestParams);
      String titleStr = rows != null ? null : resources.getString(ResourceIds.trade_transaction_message);
      this.showOrderDialog(message, titleStr, listener, rows);
   }

   /**
    * Here rows only decides whether the title is set; the rows themselves are not passed on to
    * showDialog.
    */
   private void showCancelChoice(String message, ParameterList requestParams, ArrayList<KeyValue> rows)
   {
      final OnClickListener listener = new OrdersChoiceListener(this, requestParams);
      String titleStr = rows != null ? null : resources.getString(ResourceIds.trade_transaction_message);
      this.showDialog(message, titleStr, listener);
   }
   
   /**
    * Builds a non-cancelable dialog with three buttons (cancel all, cancel validation, back). All
    * three share one listener, which tells them apart by the button index it is given.
    */
   private void showDialog(String message, String title, OnClickListener listener)
   {
      ViewGroup layout = (ViewGroup) this.layoutInflater.inflate(Layout.dialog_custom, null);

      TextView titleView = (TextView) layout.findViewById(Id.textView_dialog_title);
      RtlTextHelper.setBoldText(titleView, title);

      TextView messageView = (TextView) layout.findViewById(Id.textView_dialog_message);
      RtlTextHelper.setBoldText(messageView, message);

      AlertDialog.Builder builder = DialogUtils.createDialogBuilder(this);
      builder.setView(layout);
      builder.setCancelable(false);
      builder.setPositiveButton(resources.getString(ResourceIds.dialog_cancel_all), listener);
      builder.setNegativeButton(resources.getString(ResourceIds.dialog_cancel_valdation), listener);
      builder.setNeutralButton(resources.getString(ResourceIds.dialog_back), listener);

      AlertDialog dialog = builder.create();
      DialogUtils.showDialog(dialog);
   }
   
   /**
    * Inflates the shared custom dialog layout, hides the title view when title is null, and
    * appends one inflated key/value row per entry after the message. The button set depends on
    * whether a listener is given.
    */
   private void showOrderDialog(String message, String title, OnClickListener listener, ArrayList<KeyValue> rows)
   {
      LayoutInflater inflater = this.layoutInflater;
      ViewGroup layout = (ViewGroup) inflater.inflate(Layout.dialog_custom, null);

      TextView titleView = (TextView) layout.findViewById(Id.textView_dialog_title);

      if (title != null)
      {
         RtlTextHelper.setBoldText(titleView, title);
      }
      else
      {
         titleView.setVisibility(View.GONE);
      }

      TextView messageView = (TextView) layout.findViewById(Id.textView_dialog_message);
      RtlTextHelper.setBoldText(messageView, message);

      if (rows != null)
      {
         for (KeyValue row : rows)
         {
            View dialogRow = inflater.inflate(Layout.trade_send_order_dialog_row, null);

            TextView keyView = (TextView) dialogRow.findViewById(Id.textView_send_order_dialog_key);
            RtlTextHelper.setRtlText(keyView, row.key);

            View valueView = dialogRow.findViewById(Id.textView_send_order_dialog_value);
            RtlTextHelper.setRtlText((TextView) valueView, row.value);

            layout.addView(dialogRow);
         }
      }

      AlertDialog.Builder builder = DialogUtils.createDialogBuilder(this);
      builder.setView(layout);
      builder.setCancelable(false);

      // With a listener, yes and no both go to it. Without one, a single confirm button is added,
      // and it only closes the dialog, because AlertDialog buttons dismiss it after a click.
      if (listener != null)
      {
         builder.setPositiveButton(resources.getString(ResourceIds.dialog_yes), listener);
         builder.setNegativeButton(resources.getString(ResourceIds.dialog_no), listener);
      }
      else
      {
         builder.setPositiveButton(resources.getString(ResourceIds.dialog_confirm), listener);
      }

      AlertDialog dialog = builder.create();
      DialogUtils.showDialog(dialog);
   }

   /**
    * The order is passed to the target screen as its JSON text under "editOrderObject"; 14 is the
    * screen number that openScreen takes.
    */
   void openEditOrder(JSONObject order)
   {
      Bundle extras = new Bundle();
      extras.putString("editOrderObject", order.toString());
      this.openScreen(14, extras);
   }
   
   /**
    * The order of steps matters. OrdersList is put into its loading state before loadData receives
    * the new ScrollManager, and the spinner is created on the bar's right button view before
    * pollingTask is set as its listener.
    */
   private void setupScreen()
   {
      this.setContentView(Layout.screen_layout);
      applyGradients();
      setBarLogo();

      View barRight = getGlobalBar().findViewById(Id.button_bar_right);
      pollingTask = new OrdersList(this);
      pollingTask.setLoading();
      orderMonitor = new ScrollManager(this);
      pollingTask.loadData(orderMonitor);
      buttonBar = new CallbackSpinner(this, barRight, controller.branchAccount);
      buttonBar.setListener(pollingTask);
   }

   /**
    * Takes the BNO from "s9" and the order id from "d16". If either key is missing, getString
    * throws, the error is logged and no request is sent.
    */
   void requestOrderControl(JSONObject order)
   {
      try
      {
         String bno = order.getString("s9");
         String orderId = order.getString("d16");
         ParameterList requestParams = new ParameterList();
         requestParams.add("ControlCode", String.valueOf(203));
         // Pairs are separated by "&". For example, BNO 5 and OrderId 7 give
         // "...&BNO=5&OrderId=7".
         requestParams.add("Parameters", "BranchAccount=" + CookieHelper
               .getInstance().branchAccount + "&" + "BNO=" + bno + "&" + "OrderId=" + orderId);
         // Fixed values: counter 0, IsTzitut "false" and an empty TzitutID.
         requestParams.add("LastCounter", String.valueOf(0));
         requestParams.add("IsTzitut", String.valueOf(false));
         requestParams.add("TzitutID", "");
         final OrdersResultListener successListener = new OrdersResultListener(this);
         this.executeLoader("GetControlData2", successListener, requestParams, new DataStringParser(), getProgressBar());
      }
      catch (JSONException e)
      {
         Logger.logDebug(e.toString());
      }
   }

   /**
    * request.tag must hold the reply as a JSON array text, and only its first object is read. An
    * empty array makes getJSONObject(0) throw, and the exception passes up through onSuccess. A
    * missing "ErrNum" or "IsSucceeded" also throws.
    */
   private void handleResponse(SoapRequest request) throws JSONException
   {
      if (request == null)
      {
         return;
      }
      JSONArray responseArray = new JSONArray((String)request.tag);
      JSONObject responseObj = responseArray.getJSONObject(0);

      Log.w("debugTest", responseObj.toString());

      if (responseObj != null)
      {
         String errNum = responseObj.getString("ErrNum");
         String isSucceeded = responseObj.getString("IsSucceeded");
         final String SUCCESS = "true";

         // Success needs IsSucceeded to contain "true" and ErrNum to be exactly "0"; for example
         // IsSucceeded "true" with ErrNum "12" goes to the error branch.
         if ((isSucceeded.contains(SUCCESS)) && (errNum.equals("0")))
         {
            this.showMessage(resources.getString(ResourceIds.trade_cancel_success));
         }
         else
         {
            String errMsg = responseObj.getString("ErrMsg");
            String errType = responseObj.getString("ErrType");
            // The request's own parameter list is edited in place, so the dialog that follows
            // carries the server's CorrelationID in slot 0. For a list built like the one in
            // showOrderDetails, slot 0 is CorrelationID and slot 2 is reEnteredValue.
            ParameterList cookies = request.parameters;
            String correlationId = responseObj.getString("CorrelationID");
            NameValuePair nvp = cookies.items.get(0);
            nvp.value = correlationId;

            // Error type 49 needs at least three parameters, or get(2) throws. Any slot-2 value
            // other than "0", "1" or "2" becomes "YES", so the empty reEnteredValue from
            // showOrderDetails becomes "YES" before the confirm dialog is shown again.
            if ("49".equals(errType))
            {
               String validationCode = cookies.items.get(2).value;

               if (!("0".equals(validationCode)) && !("1".equals(validationCode)) && !("2".equals(validationCode)))
               {
                  cookies.items.get(2).value = "YES";
               }

               this.showCancelConfirm(errMsg, cookies, null);
            }
            else if ("54".equals(errType) && "54".equals(errNum))
            {
               this.showCancelChoice(errMsg, cookies, null);
            }
            else
            {
               this.showMessage(errMsg);
            }
         }
      }
   }

   /**
    * Opens screen 5 and passes the current BNO when a ScrollManager exists, otherwise with empty
    * extras. The null return value is not used here.
    */
   @Override
   public Object refresh()
   {
      Bundle extras = new Bundle();

      if (this.orderMonitor != null)
      {
         extras.putString("BNO", this.orderMonitor.getBno());
      }

      this.openScreen(5, extras);
      return null;
   }

   /**
    * item must be a JSONObject. If "ub5" is missing or not a boolean, both options are turned off
    * even when "ub3" is true, because "ub3" is read only after "ub5" succeeds. With neither option
    * set, no menu is shown.
    */
   public void showOrderActions(View view, Object item)
   {
      // 1: only "ub5" set, 2: only "ub3" set, 3: both
      int optionMask = 0;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      JSONObject order = (JSONObject) item;
      boolean cancelEnabled;
      boolean editEnabled;

      try
      {
         cancelEnabled = order.getBoolean("ub5");

         try
         {
            editEnabled = order.getBoolean("ub3");
         }
         catch (Exception e)
         {
            editEnabled = false;
         }
      }
      catch (Exception e)
      {
         cancelEnabled = false;
         editEnabled = false;
      }

      if (!editEnabled && !cancelEnabled)
      {
         return;
      }

      // For example, ub5 true and ub3 false gives mask 1; both true gives 3.
      if (editEnabled && cancelEnabled)
      {
         optionMask = 3;
      }
      else if (editEnabled)
      {
         optionMask = 2;
      }
      else if (cancelEnabled)
      {
         optionMask = 1;
      }

      builder.setAdapter(new ContextMenuAdapter(this, cancelEnabled, editEnabled),
            new OrdersDialogListener(this, optionMask, order));
      builder.create().show();
   }
    
   private void requestControlData(JSONObject order)
   {
      this.requestOrderControl(order);
   }

   /**
    * With no title, no rows and no listener, the dialog shows only the message and a single
    * confirm button.
    */
   private void showMessage(String message)
   {
      this.showOrderDialog(message, null, null, null);
   }

   /**
    * Keys read with getString ("d9", "s16", "dt22", "dt23") are required, and a missing one throws
    * to the caller. The optional keys default to an empty string, which dashIfEmpty replaces.
    * Commas are stripped from quantity and price, so "1,250" becomes "1250" before formatDecimal.
    */
   void showOrderDetails(JSONObject order) throws JSONException
   {
      String orderType = order.optString("s23");
      String quantity = order.getString("d9").replace(",", "");
      String price = StringUtils.dashIfEmpty(order.optString("d11")).replace(",", "");
      String orderNumber = order.getString("s16");
      String startDate = order.getString("dt22");
      String endDate = order.getString("dt23");
      String orderStatus = order.optString("s13");
      String trigger = StringUtils.dashIfEmpty(order.optString("d22"));
      String quantityDone = StringUtils.dashIfEmpty(order.optString("d14"));
      String priceDone = StringUtils.dashIfEmpty(order.optString("d15"));

      // Three slots in a fixed order. handleResponse later overwrites slot 0 with the server's
      // CorrelationID and may set slot 2, so the order must not change.
      ParameterList params = new ParameterList();
      params.add("CorrelationID", "");
      params.add("orderKey", orderNumber);
      params.add("reEnteredValue", "");

      ArrayList<KeyValue> rows = new ArrayList<KeyValue>();
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_order_type), orderType));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_start_date), startDate));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_end_date), endDate));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_quantity), quantity));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_price_in_agorot), StringUtils.formatDecimal(price)));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_status), orderStatus));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_trigger), trigger));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_quantity_done), quantityDone));
      rows.add(new KeyValue(resources.getString(ResourceIds.trade_price_done), priceDone));

      this.showCancelConfirm(resources.getString(ResourceIds.trade_cancel_order_confirm), params, rows);
   }
   
   /**
    * Any JSONException from parsing the reply is not caught here and passes up to the loader.
    */
   @Override
   public void onSuccess(SoapRequest request) throws JSONException
   {
      this.handleResponse(request);
   }

   @Override
   public void onFailure(SoapRequest request)
   {
   }

   /**
    * When XmlUiConfig is not loaded, no views or helpers are built and all three fields stay null.
    * An exception in setupScreen is only logged, which can leave the screen partly built.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      if (!XmlUiConfig.isLoaded())
      {
         return;
      }
      try
      {
         this.setupScreen();
      }
      catch (Exception caughtException)
      {
         Logger.logDebug(caughtException.toString());
      }
   }

   /**
    * Stops both refresh loops so no polling runs while the activity is in the background.
    */
   @Override
   protected void onPause()
   {
      super.onPause();

      if (this.orderMonitor != null)
      {
         this.orderMonitor.stopRefresh();
      }
      if (this.pollingTask != null)
      {
         this.pollingTask.stopOrdersRefresh();
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      // While controller.sessionLost is true, resume leaves the bar items and list views
      // untouched.
      if (controller.sessionLost)
      {
         return;
      }
      // Resets the spinner to the current branch account, which may have changed while the screen
      // was paused, and then restarts polling; together these undo onPause.
      if (this.buttonBar != null)
      {
         this.buttonBar.setValue(controller.branchAccount);
      }
      if (this.pollingTask != null)
      {
         this.pollingTask.startOrdersRefresh();
      }
   }
}
