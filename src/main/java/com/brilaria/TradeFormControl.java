/*
 * Drives a trade-order entry form. It binds the header and body views, loads stock rates for a
 * chosen paper number, and fills an order-type spinner from loaded send-order data. It asks the
 * server for price steps when an input is edited, then builds, confirms and sends an order. Every
 * server call goes through host.executeLoader and returns to onSuccess, which dispatches by method
 * name. The chain runs: setBno starts GetStockRates2, whose answer updates the header, requests
 * GetPriceSteps and populates the spinner, requesting GetSendOrderData first if needed. Choosing a
 * spinner item configures buy/sell permissions, date pickers and the trigger. bindViews must run
 * before resetView, setBno or any event, since those use the views and resources it stores.
 */
package com.brilaria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.TardeActivity;
import com.adapter.NodeSpinnerAdapter;
import com.h.resource.DrawableIds;
import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;
import com.controller.CookieHelper;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.norbevik.DataStringParser;
import com.norbevik.TradeDataParser;
import com.raltator.DefaultScrollData;
import com.raltator.ScrollManager;
import com.raltator.TradeScroll;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.DialogUtils;
import com.util.DrawableUtils;
import com.util.MessageDialog;
import com.util.RtlTextHelper;
import com.util.SignClassifier;
import com.util.StringUtils;
import com.widget.EditTextFocusListener;
import com.widget.ExtendedEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance listens to its own buttons, spinner, editor actions, input focus and loader
 * results, so all events of the form meet in this object and share its fields.
 */
public class TradeFormControl implements View.OnClickListener, AdapterView.OnItemSelectedListener,
    TextView.OnEditorActionListener, LoadCallback, EditTextFocusListener {

  /**
   * Supplies the layout inflater, resources, view lookup and loader; it is cast to TardeActivity
   * for the scroll manager and the date dialogs, so those paths need that subtype.
   */
  BaseActivity host;
  private Resources resources;
  View rootView;

  /**
   * Set by the buy and sell clicks, by updateTradeControls when only one side is allowed, and to
   * "S" by resetView; it stays null until one of these runs.
   */
  private String action;        // B \ S
  private String bno;
  /**
   * Only the constructor assigns this and tzitutId, so every stock-rates request sends IsTzitut as
   * the text false.
   */
  private Boolean isTzitut;
  private String tzitutId;
  /**
   * Written by onClick just before a date dialog opens: 0 for the start date, 1 for the end date;
   * getPicker reads it.
   */
  private int pickerIndex;    // which of pickers is active
  /**
   * Sent as LastCounter and then incremented, so the first rates request sends "0", the next "1",
   * and so on.
   */
  private int counter;
  /**
   * While true, submitOrder shows the must-finish-type message and stops; package-private, so it
   * can be set from outside this class.
   */
  boolean typeUnfinished = false;
  /**
   * First element of the GetStockRates2 Result array; submitOrder reads s2 and s51 from it for the
   * summary rows, so before rates arrive those reads throw and submitOrder's catch only logs.
   */
  private JSONObject tradeJson;

  /**
   * Filled from s57 by updateHeader; it selects the spinner options and decides whether FOK/IOC
   * orders are blocked.
   */
  private String stageText; // trading stage of the paper

  // isCont and isImmidate of the date pair chosen by the pickers' state
  private String isCont;
  private String isImmidate;

  /**
   * onSuccess sets 5 after rates load, so the first price-steps request sends a code outside the
   * four focus codes; other ids leave it unchanged.
   */
  private int changedField; // code of the last focused field (1 quantity, 2 price, 3 percent, 4 value)

  /**
   * Created in bindViews with 1 and 2; their getState values decide which date pair is sent.
   */
  private OrderDate startPicker;
  private OrderDate endPicker;

  /**
   * Each pair's key becomes isCont and its value isImmidate; all three are refreshed whenever a
   * spinner item is selected.
   */
  private PairParser defaultDates; // first IsToday node
  private PairParser todayDates;   // first nested IsToday node
  private PairParser altDates;     // second nested IsToday node

  private View headerLayout;
  private TextView noBnoView;
  private TextView bnoNameView;
  private TextView lastRateKeyView, lastRateValueView;
  private TextView precentView;
  private TextView stateKeyView, stateValueView;

  private View bodyLayout;
  private TextView buyView;
  private TextView sellView;
  private TextView cleanView;
  private View searchButton;
  private TextView sendView;
  private TextView typeKeyView;
  private TextView typeValueView;
  private TextView startKeyView;
  private TextView startDateView;
  private TextView triggerKeyView;
  private TextView triggerView;
  private TextView endKeyView;
  private TextView endDateView;
  private TextView quantityKeyView;
  private ExtendedEditText quantityInput;
  private TextView priceKeyView;
  private ExtendedEditText priceInput;
  private TextView percentKeyView, valueKeyView;
  private ExtendedEditText percentInput;
  private ExtendedEditText valueInput;

  /**
   * Assigned only in populateTypeSpinner, so resetForm and openTypeSpinner throw until options
   * load; onClick's catch logs that.
   */
  private Spinner typeSpinner;

  private ProgressBar progressBar;

  /**
   * Stores only the host and root view; no views or resources are bound until bindViews runs.
   */
  public TradeFormControl(BaseActivity host, View rootView) {
    this.host = host;
    this.rootView = rootView;
    counter = 0;
    isTzitut = false;
    tzitutId = "";
  }

  /**
   * Returns the picker whose date dialog was opened when first is true, and the other one when
   * false. Example: after an end-date click, pickerIndex is 1, so getPicker(true) gives endPicker
   * and getPicker(false) gives startPicker; any index other than 0 or 1 gives null.
   */
  public OrderDate getPicker(boolean first) {
    if (pickerIndex == 0) {
      return first ? startPicker : endPicker;
    } else if (pickerIndex == 1) {
      return first ? endPicker : startPicker;
    } else {
      return null;
    }
  }

  public String getBno() {
    return bno;
  }

  /**
   * The answer arrives in onSuccess under SendOrder and goes to handleSendOrderResult, which may
   * show a dialog that calls back here with patched parameters.
   */
  void sendOrder(ParameterList params) {
    host.executeLoader("SendOrder", this, params, new DataStringParser(), progressBar);
  }

  /**
   * Yes and No both go to TradeFormReenterLimitListener, together with the dialog layout and the
   * patched parameters; setCancelable(false) forces one of the two buttons.
   */
  private void showReenterLimitDialog(final String message, final ParameterList params) {
    final LayoutInflater li = host.layoutInflater;
    final ViewGroup dialogLayout = (ViewGroup) li.inflate(Layout.dialog_custon_reenter_limit, null);

    final DialogInterface.OnClickListener listener = new TradeFormReenterLimitListener(this, dialogLayout, params);

    final TextView titleView = (TextView) dialogLayout.findViewById(Id.textView_dialog_title);
    RtlTextHelper.setBoldText(titleView, resources.getString(ResourceIds.reenter_limit_title));

    final TextView msgView = (TextView) dialogLayout.findViewById(Id.textView_dialog_message);
    RtlTextHelper.setBoldText(msgView, message);
    final AlertDialog.Builder dialogBuilder = DialogUtils.createDialogBuilder(host);
    dialogBuilder.setView(dialogLayout);
    dialogBuilder.setCancelable(false);
    dialogBuilder.setPositiveButton(resources.getString(ResourceIds.dialog_yes), listener);
    dialogBuilder.setNegativeButton(resources.getString(ResourceIds.dialog_no), listener);

    DialogUtils.showDialog(dialogBuilder.create());

  }

  /**
   * The form title shows only when rows is null, as on the error-49 resend; with summary rows the
   * title is hidden and the rows carry the details.
   */
  private void showConfirmDialog(String message, ParameterList params, ArrayList rows) {
    final DialogInterface.OnClickListener listener = new TradeFormConfirmListener(this, params);

    String title = rows == null ? resources.getString(ResourceIds.trade_transaction_message) : null;
    showOrderDialog(message, title, listener, rows);
  }

  /**
   * Builds every order dialog: an optional title, the bold message, one inflated key/value row per
   * KeyValue appended under it, and buttons chosen by whether a listener is given. Each element of
   * rows must be a KeyValue or the cast throws.
   */
  private void showOrderDialog(String message, String title, DialogInterface.OnClickListener listener, ArrayList rows) {
    final LayoutInflater li = host.layoutInflater;
    final ViewGroup dialogLayout = (ViewGroup) li.inflate(Layout.dialog_custom, null);

    final TextView titleView = (TextView) dialogLayout.findViewById(Id.textView_dialog_title);
    if (title != null) {
      RtlTextHelper.setBoldText(titleView, title);
    } else {
      titleView.setVisibility(View.GONE);
    }

    final TextView msgView = (TextView) dialogLayout.findViewById(Id.textView_dialog_message);
    RtlTextHelper.setBoldText(msgView, message);

    if (rows != null) {
      KeyValue item;
      View row;
      TextView temp;
      for (Object o : rows) {
        item = (KeyValue) o;
        row = li.inflate(Layout.trade_send_order_dialog_row, null);
        temp = (TextView) row.findViewById(Id.textView_send_order_dialog_key);
        RtlTextHelper.setRtlText(temp, item.key);
        temp = (TextView) row.findViewById(Id.textView_send_order_dialog_value);
        RtlTextHelper.setRtlText(temp, item.value);
        dialogLayout.addView(row);
      }
    }

    final AlertDialog.Builder dialogBuilder = DialogUtils.createDialogBuilder(host);
    dialogBuilder.setView(dialogLayout);
    dialogBuilder.setCancelable(false); // user must confirm
    if (listener != null) {
      dialogBuilder.setPositiveButton(resources.getString(ResourceIds.dialog_yes), listener);
      dialogBuilder.setNegativeButton(resources.getString(ResourceIds.dialog_no), listener);
    } else { // no listener means notify
      // With a null listener the single confirm button only closes the dialog.
      dialogBuilder.setPositiveButton(resources.getString(ResourceIds.dialog_confirm), listener);
    }
    DialogUtils.showDialog(dialogBuilder.create());
  }

  /**
   * Each getString throws JSONException if its key is missing; the exception propagates to
   * onSuccess's caller before the header or scroll manager change further.
   */
  private void updateHeader(JSONObject result) throws JSONException {
    if (result == null) {
      return;
    }

    final int[] colors = XmlUiConfig.getColorPair("TRADE_CONTROL_HEADER_BACKGROUND_START",
        "TRADE_CONTROL_HEADER_BACKGROUND_END");

    final GradientDrawable g = DrawableUtils.createGradient(colors);
    headerLayout.setBackgroundDrawable(g);

    lastRateKeyView.setVisibility(View.VISIBLE);
    stateKeyView.setVisibility(View.VISIBLE);

    RtlTextHelper.setRtlText(noBnoView, "");

    final String bnoName = result.getString("ub1");
    String rate = result.getString("d44");
    // A rate whose text is "null" is shown as "0"; the other values are shown through
    // setTextOrEmpty.
    rate = rate != null && rate.equals("null") ? "0" : rate;
    final String percent = result.getString("d46");
    stageText = result.getString("s57");

    RtlTextHelper.setTextOrEmpty(bnoNameView, bnoName);
    RtlTextHelper.setTextOrEmpty(lastRateValueView, rate);
    RtlTextHelper.setTextOrEmpty(precentView, percent);
    RtlTextHelper.setTextOrEmpty(stateValueView, stageText);

    // Classification 2 shows the up arrow and 1 the down arrow; any other result hides the image.
    final int sign = SignClassifier.classify(percent);
    ImageView img = (ImageView) host.findView(Id.imageView_trade_precent_sign);
    if (sign == 2) {
      img.setImageResource(DrawableIds.up_arrow);
      img.setVisibility(View.VISIBLE);
    } else if (sign == 1) {
      img.setImageResource(DrawableIds.down_arrow);
      img.setVisibility(View.VISIBLE);
    } else {
      img.setVisibility(View.GONE);
    }

    // Each rates answer builds a new TradeScroll wired to the price, change and stage views and
    // hands it to the activity's scroll manager as its loader.
    ScrollManager scrollManager = ((TardeActivity)host).scrollManager;

    TradeScroll tradeScroll = new TradeScroll(host, ((TardeActivity)host).scrollManager, headerLayout, new DefaultScrollData());
    tradeScroll.setPriceView(lastRateValueView);
    tradeScroll.setChangeView(precentView);
    tradeScroll.setStageView(stateValueView);
    tradeScroll.bindView(headerLayout);

    scrollManager.setLoader(tradeScroll);
  }

  /**
   * node is the selected spinner element: its id attribute maps to the shown type name, and its
   * Buy, Sell, StartDate, EndDate, Trigger and StartDateVal children set permissions, pickers and
   * date pairs.
   */
  private void updateTradeControls(Node node) {
    if (node == null) {
      return;
    }

    final Element orderElement = (Element) node;
    final String type = orderElement.getAttribute("id");
    final String typeValue = XmlUiConfig.getOrderKindValue(type);

    RtlTextHelper.setBoldText(typeValueView, typeValue);

    OrderPermission buy = OrderPermission.parse(orderElement.getElementsByTagName("Buy"));
    buyView.setEnabled(buy.allowed);

    OrderPermission sell = OrderPermission.parse(orderElement.getElementsByTagName("Sell"));
    sellView.setEnabled(sell.allowed);

    cleanView.setEnabled(true);
    sendView.setEnabled(true);

    // When exactly one side is allowed it is preselected and action follows it; when both or
    // neither are, both are cleared, action keeps its old value, and submitOrder will ask for a
    // choice.
    if (!buy.allowed && sell.allowed) {
      sellView.setSelected(true);
      buyView.setSelected(false);
      action = "S";
    } else if (!sell.allowed && buy.allowed) {
      buyView.setSelected(true);
      sellView.setSelected(false);
      action = "B";
    } else {
      buyView.setSelected(false);
      sellView.setSelected(false);
    }

    String today = resources.getString(ResourceIds.trade_today);

    OrderPermission startDateResult = OrderPermission.parse(orderElement.getElementsByTagName("StartDate"));
    // Only allowed dates get this object as click listener, so a disallowed date cannot open its
    // dialog and is greyed.
    startDateView.setOnClickListener(startDateResult.allowed ? this : null);
    startDateView.setTextColor(startDateResult.allowed ? XmlUiConfig.buttonFontColor : Color.GRAY);
    // A picker is initialised only when the permission carries a message; otherwise it keeps its
    // previous state and label.
    if (startDateResult.message != null) {
      startPicker.init(startDateResult.message, today);
      RtlTextHelper.setBoldText(startDateView, startPicker.getDisplayDate());
    }

    OrderPermission endDateResult = OrderPermission.parse(orderElement.getElementsByTagName("EndDate"));
    endDateView.setOnClickListener(endDateResult.allowed ? this : null);
    endDateView.setTextColor(endDateResult.allowed ? XmlUiConfig.buttonFontColor : Color.GRAY);
    if (endDateResult.message != null) {
      endPicker.init(endDateResult.message, today);
      RtlTextHelper.setBoldText(endDateView, endPicker.getDisplayDate());
    }

    // StartDateVal
    Element startDateVal = (Element) orderElement.getElementsByTagName("StartDateVal").item(0);
    // IsToday
    NodeList isTodayNodes = startDateVal.getElementsByTagName("IsToday");
    // getElementsByTagName searches all descendants in document order, so item(1) is the second
    // IsToday found. Its first child must be an element holding two further IsToday nodes; a
    // missing node throws, and onItemSelected logs it.
    Element defaultStartDates = (Element) isTodayNodes.item(0);
    NodeList defaultDatesNodes = defaultStartDates.getChildNodes();
    Element secondIsToday = (Element) isTodayNodes.item(1);
    // IsToday nodes nested under the second one
    isTodayNodes = ((Element) secondIsToday.getFirstChild()).getElementsByTagName("IsToday");
    NodeList todayDatesNodes = isTodayNodes.item(0).getChildNodes();
    NodeList altDatesNodes = isTodayNodes.item(1).getChildNodes();

    defaultDates = PairParser.parse(defaultDatesNodes);
    todayDates = PairParser.parse(todayDatesNodes);
    altDates = PairParser.parse(altDatesNodes);

    // Start state 0 with end state 0 picks todayDates, start 0 with any other end state picks
    // altDates, and any other start state picks defaultDates; submitOrder repeats this because the
    // pickers can change later.
    PairParser dateToUse;
    if (startPicker.getState() == 0) {
      dateToUse = (endPicker.getState() == 0) ? todayDates : altDates;
    } else {
      dateToUse = defaultDates;
    }

    isCont = dateToUse.key;
    isImmidate = dateToUse.value;

    OrderPermission triggerResult = OrderPermission.parse(orderElement.getElementsByTagName("Trigger"));
    // Enabled and disabled triggers differ only in background; both branches pass the same flag to
    // setEnabled.
    if (triggerResult.allowed) {
      triggerView.setBackgroundResource(DrawableIds.trader_edit_text_trigger_drawable_enable);
      triggerView.setEnabled(triggerResult.allowed);
    } else {
      triggerView.setBackgroundResource(DrawableIds.trader_edit_text_trigger_drawable_disable);
      triggerView.setEnabled(triggerResult.allowed);
    }

    // Every type selection resets the trigger to "0", which submitOrder rejects while the trigger
    // is enabled.
    RtlTextHelper.setRtlText(triggerView, "0");
    
    // For the "KRN" type name price and percent are locked; enableInputs repeats the check so the
    // lock survives the re-enable after each price-steps answer.
    if(typeValueView.getText().toString().equals("KRN")){
    	priceInput.setEnabled(false);
    	percentInput.setEnabled(false);
    }
  }

  /**
   * A plain notice: no title, no rows, one confirm button that only closes.
   */
  private void showMessageDialog(String message) {
    showOrderDialog(message, null, null, null);
  }

  // assign quantity / prices from json object
  private void updateOrderPrices(JSONObject json) throws JSONException {
    // All four keys must be present or JSONException reaches onSuccess's caller; setTextOrZero is
    // used for all four inputs.
    final String quantity = json.getString("Quantity");
    final String price = json.getString("Price");
    final String percent = json.getString("Percent");
    final String value = json.getString("Value");

    RtlTextHelper.setTextOrZero(quantityInput, quantity);
    RtlTextHelper.setTextOrZero(priceInput, price);
    RtlTextHelper.setTextOrZero(percentInput, percent);
    RtlTextHelper.setTextOrZero(valueInput, value);
  }

  /**
   * response.tag holds a JSON array as text, and only its first object is read. Success needs
   * IsSucceeded to contain "true" and ErrNum to equal "0"; anything else is a failure.
   */
  private void handleSendOrderResult(SoapRequest response) throws JSONException {
    if (response == null) {
      return;
    }

    String result = (String) response.tag;
    final JSONObject orderResult = new JSONArray(result).getJSONObject(0);
    if (orderResult == null) {
      return;
    }

    final String errorNumber = orderResult.getString("ErrNum");
    if (orderResult.getString("IsSucceeded").contains("true") && errorNumber.equals("0")) {
      showMessageDialog(resources.getString(ResourceIds.trade_transaction_success));
    } else {
      Logger.logDebug("result:" + orderResult.toString());
      final String msg = orderResult.getString("ErrMsg");
      String errType = orderResult.getString("ErrType");

      // Error types 49 and 50 reuse the parameters that were sent, patched with the
      // server's CorrelationID and OrderId, and ask the user before resending. Every other failure
      // only shows ErrMsg.
      if ("49".equals(errType)) {
        String correlationId = orderResult.getString("CorrelationID");
        String orderId = orderResult.getString("OrderId");
        // The list is the same one sent, changed in place: index 0 is CorrelationID, 7 is orderId
        // and 15 is reEnteredValue, so confirming resends the original order with these three
        // values replaced.
        ParameterList params = response.parameters;
        params.items.get(0).value = correlationId;
        params.items.get(7).value = orderId;
        params.items.get(15).value = "YES";

        showConfirmDialog(msg, params, null);
      } else if ("50".equals(errType)) {
        String correlationId = orderResult.getString("CorrelationID");
        String orderId = orderResult.getString("OrderId");

        // Unlike type 49, reEnteredValue is left as sent; the reenter-limit dialog's listener
        // receives the list with the new ids.
        ParameterList params = response.parameters;
        params.items.get(0).value = correlationId;
        params.items.get(7).value = orderId;

        showReenterLimitDialog(msg, params);
      } else {
        showMessageDialog(msg);
      }
    }
  }

  /**
   * Returns the spinner to its first option and zeros the four inputs; dates, trigger and the
   * buy/sell choice are left as they are.
   */
  private void resetForm() {
    typeSpinner.setSelection(0);
    clearInputs();
  }

  /**
   * Writes "0" straight into the views, so no price-steps request follows.
   */
  private void clearInputs() {
    RtlTextHelper.setRtlText(quantityInput, "0");
    RtlTextHelper.setRtlText(priceInput, "0");
    RtlTextHelper.setRtlText(percentInput, "0");
    RtlTextHelper.setRtlText(valueInput, "0");
  }

  /**
   * While TradeDataLoader.loaded is false this requests GetSendOrderData, whose success calls back
   * into this method. The spinner is filled only once loaded is true.
   */
  private void populateTypeSpinner() {
    NodeList nl;
    if(!TradeDataLoader.loaded)
      requestSendOrderData();
    else{
      // Options depend on both bno and stageText, so on the rates path updateHeader must run
      // first, as onSuccess does; a null result leaves the spinner hidden or unchanged.
      nl = TradeDataLoader.findOptionNodes(bno, stageText);
      if(nl!=null){
        typeSpinner = (Spinner) host.findViewById(Id.spinner_trade);
        typeSpinner.setVisibility(View.VISIBLE);
        final NodeSpinnerAdapter adapter = new NodeSpinnerAdapter(host, nl);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setAdapter(adapter);
      }
    }
  }

  /**
   * Each call sends the current counter and then advances it; the answer is handled in onSuccess
   * under GetStockRates2.
   */
  private void requestStockRates() {
    final ParameterList params = new ParameterList();
    params.add("BNO", bno);
    params.add("LastCounter", String.valueOf(counter++));
    params.add("IsTzitut", isTzitut.toString());
    params.add("TzitutID", tzitutId);
    host.executeLoader("GetStockRates2", this, params, new DataStringParser(), progressBar);
  }

  /**
   * Sends no parameters; TradeDataParser handles the reply, and onSuccess then calls
   * populateTypeSpinner again.
   */
  private void requestSendOrderData() {
    final ParameterList params = new ParameterList();
    host.executeLoader("GetSendOrderData", this, params, new TradeDataParser(),
        progressBar);
  }

  /**
   * An empty input is written back as "0" and sent as "0". Send and all inputs stay disabled until
   * the GetPriceSteps answer calls enableSendButton. Example: after editing price and pressing
   * done, changedField is 2 and is sent as "2".
   */
  private void requestPriceSteps() {
    String quantity = quantityInput.getText().toString();
    if (quantity.length() == 0) {
      quantity = "0";
      quantityInput.setText(quantity);
    }

    String price = priceInput.getText().toString();
    if (price.length() == 0) {
      price = "0";
      priceInput.setText(price);
    }
    
    String percent = percentInput.getText().toString();
    if (percent.length() == 0) {
    	percent = "0";
    	percentInput.setText(percent);
    }
    
    String value = valueInput.getText().toString();
    if (value.length() == 0) {
    	value = "0";
    	valueInput.setText(value);
    }
    
    // Disabling first stops edits and sending while the server recomputes quantity, price, percent
    // and value.
    disableSendButton();
    final ParameterList params = new ParameterList();
    String action = this.action;
    String chanegedField = Integer.toString(changedField);
    params.add("action", action);
    params.add("bno", bno);
    params.add("qty", quantity);
    params.add("prc", price);
    params.add("prcent", percent);
    params.add("value", value);
    params.add("chanegedField", chanegedField);
    host.executeLoader("GetPriceSteps", this, params, new DataStringParser(), progressBar);
  }

  /**
   * Always paired with disableInputs, so send and inputs are locked together.
   */
  private void disableSendButton() {
    sendView.setEnabled(false);
    disableInputs();
  }

  /**
   * Re-enables send and inputs together, then applies the "KRN" lock through enableInputs.
   */
  private void enableSendButton() {
    sendView.setEnabled(true);
    enableInputs();
  }
  
  private void disableInputs(){
	  quantityInput.setEnabled(false);
	  priceInput.setEnabled(false); 
	  percentInput.setEnabled(false);
	  valueInput.setEnabled(false); 
  }
  
  private void enableInputs(){
	  quantityInput.setEnabled(true);
	  priceInput.setEnabled(true); 
	  percentInput.setEnabled(true);
	  valueInput.setEnabled(true); 
	  if(typeValueView.getText().toString().equals("KRN")){
		  priceInput.setEnabled(false);
	    	percentInput.setEnabled(false);
	  }
  }

  /**
   * Checks run in order and the first failure shows a message and stops: type unfinished, no side
   * chosen, null bno, quantity, price, then the trigger. Only when all pass are parameters and
   * summary rows built and a confirm dialog shown; its listener sends the order.
   */
  private void submitOrder() {
    String quantity;
    String price;
    int intAmount;

    try {
      // While typeUnfinished is set, no order can be submitted.
      if(typeUnfinished){
        showMessageDialog(resources.getString(ResourceIds.trade_must_finish_type));
        return;
      }

      String accountId = CookieHelper.getInstance().branchAccount;
      String action = this.action;

      if (!buyView.isSelected() && !sellView.isSelected()) {
        showMessageDialog(resources.getString(ResourceIds.trade_must_select_action));
        return;
      }

      String bno = this.bno;
      if (bno == null) {
        return;
      }

      boolean validQuantity = true;
      quantity = quantityInput.getText().toString();
      try {
        // Quantity must parse as an int: "abc" or "-5" gives the invalid-quantity message, "0" the
        // must-set message, and "10" passes.
        intAmount = Integer.parseInt(quantity);
        if (intAmount < 0) {
          validQuantity = false;
        }
        if (intAmount == 0) {
          showMessageDialog(resources.getString(ResourceIds.trade_must_set_quantitiy));
          return;
        }
      } catch (Exception ex) {
        validQuantity = false;
      }

      if (!validQuantity) {
        showMessageDialog(resources.getString(ResourceIds.trade_must_set_valid_quantitiy));
        return;
      }

      boolean validPrice = true;
      price = priceInput.getText().toString();
      try {
        // Any number not below zero passes, for example "0" or "12.5"; "-1" or empty text fails.
        double d = Double.valueOf(Double.parseDouble(price));
        if (d < 0) {
          validPrice = false;
        }
      } catch (Exception ex) {
        validPrice = false;
      }

      if (!validPrice) {
        showMessageDialog(resources.getString(ResourceIds.trade_must_set_valid_quantitiy));
        return;
      }

      String type = typeValueView.getText().toString();
      // Converts the shown type name back to its key, which is what the server receives and what
      // the FOK/IOC check compares.
      type = XmlUiConfig.getOrderKindKey(type);

      String startDate = startPicker.getCompactDate();
      String endDate = endPicker.getCompactDate();
      String trigger = triggerView.getText().toString();

      // An enabled trigger must be non-empty and not "0"; a disabled one is sent as shown.
      if (triggerView.isEnabled() && (trigger.length() == 0 || trigger.equals("0"))) {
        showMessageDialog(resources.getString(ResourceIds.trade_must_set_tigger_quantitiy));
        return;
      }

      String isCont;
      String isImmidate;

      PairParser dateToUse;
      if (startPicker.getState() == 0) {
        dateToUse = (endPicker.getState() == 0) ? todayDates : altDates;
      } else {
        dateToUse = defaultDates;
      }

      isCont = dateToUse.key;
      isImmidate = dateToUse.value;

      // The order of these add calls fixes the parameter indexes that handleSendOrderResult patches
      // (0, 7 and 15).
      final ParameterList params = new ParameterList();
      // Placeholders such as the empty CorrelationID and orderId "0" are what the error-49 and 50
      // paths later replace.
      params.add("CorrelationID", "");
      params.add("accountId", accountId);
      params.add("orderAction", action);
      params.add("bno", bno);
      params.add("quantity", quantity);
      params.add("price", price);
      params.add("orderkind", type);
      params.add("orderId", "0");
      params.add("asmachta", "0");
      params.add("asmachta_fmr", "0");
      params.add("startdate", startDate);
      params.add("enddate", endDate);
      params.add("trigger", trigger);
      params.add("isImmidate", isImmidate);
      params.add("isCont", isCont);
      params.add("reEnteredValue", "");

      String displaystartDate = startPicker.getDisplayDate();
      String displayendDate = endPicker.getDisplayDate();

      // Summary rows appear in the confirm dialog in this order, after the confirmation message.
      ArrayList dataItems = new ArrayList();
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_account), accountId));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_paper_name), tradeJson
          .optString("s2")));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_paper_number), tradeJson
          .optString("s51")));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_operation),
          action.equals("B") ? resources.getString(ResourceIds.trade_buy) : action.equals("S") ? resources.getString(ResourceIds.trade_sell)
              : ""));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_order_type), typeValueView.getText().toString()));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_start_date), displaystartDate));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_end_date), displayendDate));
      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_quantity_alert), quantity));
      
      // Price and value are padded to two decimals and formatted only for display; the parameters
      // keep the raw price text.
      String shownPrice = StringUtils.ensureTwoDecimals(price);
      String shownValue = StringUtils.ensureTwoDecimals(valueInput.getText().toString());
      shownPrice = StringUtils.formatDecimal(shownPrice);
      shownValue = StringUtils.formatDecimal(shownValue);
      // For "KRN" the price, trigger and value rows are left out; otherwise the trigger row
      // appears only when it is neither "0" nor empty.
      if(!typeValueView.getText().toString().equals("KRN")){
	      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_price_in_agorot), shownPrice));
	      if(!trigger.equals("0") && !trigger.equals("")){
	    	  dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_trigger_dialog), trigger));
	      }
	      dataItems.add(new KeyValue(resources.getString(ResourceIds.trade_value_in_agorot),shownValue));
      }

      // FOK / IOC orders during the "נעילה" stage get an alert instead of the confirmation
      if (("FOK".equals(type)) || ("IOC".equals(type))) {
        if ("נעילה".equals(stageText)) {
          // In this branch no confirm dialog opens, so the order is not sent.
          MessageDialog.show(host, type);
        } else {
          showConfirmDialog(resources.getString(ResourceIds.trade_send_order_confirm), params, dataItems);
        }
      } else {
        showConfirmDialog(resources.getString(ResourceIds.trade_send_order_confirm), params, dataItems);
      }

    } catch (Exception ex) {
      // Any exception while validating or building ends submission silently apart from the log.
      Logger.logDebug(ex.toString());
    }
  }

  /**
   * Clicking the type name opens the spinner as if it were tapped; typeSpinner must already be
   * set.
   */
  private void openTypeSpinner() {
    typeSpinner.performClick();
  }

  private void registerLayoutListener() {
    // Each call adds another listener, so it belongs in the one-time bindViews.
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new TradeFormKeyboardListener(this));
  }

  /**
   * Must run once before other calls: it caches resources, looks up and colours every view, wires
   * listeners, and creates both pickers. The four numeric inputs share this object as editor and
   * focus listener; the trigger gets only the editor listener.
   */
  public void bindViews() {
    resources = host.resources;

    final int keyColor = XmlUiConfig.getColorByName("TRADE_CONTROL_HEADER_LABEL");
    final int valueColor = XmlUiConfig.getColorByName("TRADE_CONTROL_HEADER_VALUE");

    headerLayout = (View) host.findView(Id.layout_trade_control_header);

    noBnoView = (TextView) host.findView(Id.textView_trade_no_bno);
    noBnoView.setTextColor(Color.parseColor("#959595"));

    bnoNameView = (TextView) host.findView(Id.textView_trade_bno_name);
    bnoNameView.setTextColor(valueColor);

    lastRateKeyView = (TextView) host.findView(Id.textView_trade_last_rate_key);
    lastRateKeyView.setTextColor(keyColor);
    RtlTextHelper.setBoldText(lastRateKeyView, resources.getString(ResourceIds.trade_last_rate));

    lastRateValueView = (TextView) host.findView(Id.textView_trade_last_rate_value);
    lastRateValueView.setTextColor(valueColor);

    precentView = (TextView) host.findView(Id.textView_trade_precent);
    precentView.setTextColor(valueColor);

    stateKeyView = (TextView) host.findView(Id.textView_trade_state_key);
    stateKeyView.setTextColor(keyColor);
    RtlTextHelper.setBoldText(stateKeyView, resources.getString(ResourceIds.trade_stage));

    stateValueView = (TextView) host.findView(Id.textView_trade_state_value);
    stateValueView.setTextColor(valueColor);

    // Looked up through rootView, unlike the other views, which come from host.findView.
    searchButton = rootView.findViewById(Id.search_button);
    searchButton.setOnClickListener(this);

    bodyLayout = (View) host.findView(Id.layout_trade_control_body);

    final int[] colors = XmlUiConfig.getColorPair("TRADE_CONTROL_BACKGROUND_START",
        "TRADE_CONTROL_BACKGROUND_END");
    final GradientDrawable g = DrawableUtils.createGradient(colors);
    bodyLayout.setBackgroundDrawable(g);

    buyView = (TextView) host.findView(Id.textView_buy);
    buyView.setOnClickListener(this);
    RtlTextHelper.setBoldText(buyView, resources.getString(ResourceIds.trade_buy));

    sellView = (TextView) host.findView(Id.textView_sell);
    sellView.setOnClickListener(this);
    RtlTextHelper.setBoldText(sellView, resources.getString(ResourceIds.trade_sell));

    cleanView = (TextView) host.findView(Id.textView_clean);
    cleanView.setOnClickListener(this);
    RtlTextHelper.setBoldText(cleanView, resources.getString(ResourceIds.trade_clean));

    sendView = (TextView) host.findView(Id.textView_send);
    sendView.setOnClickListener(this);
    RtlTextHelper.setBoldText(sendView, resources.getString(ResourceIds.trade_send));

    typeKeyView = (TextView) host.findView(Id.textView_trade_type_key);
    typeKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(typeKeyView, resources.getString(ResourceIds.trade_type));

    typeValueView = (TextView) host.findView(Id.textView_trade_type_value);
    typeValueView.setTextColor(XmlUiConfig.buttonFontColor);
    typeValueView.setOnClickListener(this);


    startKeyView = (TextView) host.findView(Id.textView_trade_start_key);
    startKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(startKeyView, resources.getString(ResourceIds.trade_start));

    startDateView = (TextView) host.findView(Id.textView_trade_start_value);
    startDateView.setTextColor(Color.GRAY);
    startPicker = new OrderDate(1);
    startPicker.setLabel(startDateView);

    triggerKeyView = (TextView) host.findView(Id.textView_trade_ttime_key);
    triggerKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(triggerKeyView, resources.getString(ResourceIds.trade_trigger));

    triggerView = (TextView) host.findView(Id.textView_trade_ttime_value);
    triggerView.setTextColor(Color.WHITE);
    RtlTextHelper.setRtlText(triggerView, "0");
    // The trigger has no focus listener, so editing it requests price steps with the last
    // changedField.
    triggerView.setOnEditorActionListener(this);

    endKeyView = (TextView) host.findView(Id.textView_trade_end_key);
    endKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(endKeyView, resources.getString(ResourceIds.trade_end));

    endDateView = (TextView) host.findView(Id.textView_trade_end_value);
    endDateView.setTextColor(Color.GRAY);
    endPicker = new OrderDate(2);
    endPicker.setLabel(endDateView);

    quantityKeyView = (TextView) host.findView(Id.textView_trade_quantity_key);
    quantityKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(quantityKeyView, resources.getString(ResourceIds.trade_quantity));

    quantityInput = (ExtendedEditText) host.findView(Id.textView_trade_quantity_value);
    quantityInput.setTextColor(Color.WHITE);
    quantityInput.setOnEditorActionListener(this);
    quantityInput.setOnEditTextFocusListener(this);

    priceKeyView = (TextView) host.findView(Id.textView_trade_price_key);
    priceKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(priceKeyView, resources.getString(ResourceIds.trade_price));

    priceInput = (ExtendedEditText) host.findView(Id.textView_trade_price_value);
    priceInput.setTextColor(Color.WHITE);
    priceInput.setOnEditorActionListener(this);
    priceInput.setOnEditTextFocusListener(this);
    
    percentKeyView = (TextView) host.findView(Id.textView_trade_precent_key);
    percentKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(percentKeyView, resources.getString(ResourceIds.trade_precent));

    percentInput = (ExtendedEditText) host.findView(Id.textView_trade_precent_value);
    percentInput.setTextColor(Color.WHITE);
    percentInput.setOnEditorActionListener(this);
    percentInput.setOnEditTextFocusListener(this);
    
    valueKeyView = (TextView) host.findView(Id.textView_trade_value_key);
    valueKeyView.setTextColor(XmlUiConfig.tradeControlLabelColor);    
    RtlTextHelper.setRtlText(valueKeyView, resources.getString(ResourceIds.trade_value));

    valueInput = (ExtendedEditText) host.findView(Id.textView_trade_value_value);
    valueInput.setTextColor(Color.WHITE);
    valueInput.setOnEditorActionListener(this);
    valueInput.setOnEditTextFocusListener(this);

    progressBar = (ProgressBar) host.findView(Id.progressBar1);

    registerLayoutListener();
  }

  /**
   * Shows the no-paper state: header greyed, buttons and inputs disabled, dates labelled today and
   * inputs zeroed. action becomes "S" but neither button is selected, so submitOrder still asks
   * for a side.
   */
  public void resetView() {
    headerLayout.setBackgroundColor(Color.parseColor("#545454"));

    RtlTextHelper.setRtlText(noBnoView, resources.getString(ResourceIds.no_bno_choosen));
    buyView.setEnabled(false);
    sellView.setEnabled(false);
    cleanView.setEnabled(false);
    sendView.setEnabled(false);

    lastRateKeyView.setVisibility(View.INVISIBLE);
    stateKeyView.setVisibility(View.INVISIBLE);

    RtlTextHelper.setRtlText(bnoNameView, "");
    RtlTextHelper.setRtlText(lastRateValueView, "");
    RtlTextHelper.setRtlText(precentView, "");
    RtlTextHelper.setRtlText(stateValueView, "");
    RtlTextHelper.setRtlText(typeValueView, "");

    RtlTextHelper.setRtlText(startDateView, resources.getString(ResourceIds.trade_today));
    RtlTextHelper.setRtlText(endDateView, resources.getString(ResourceIds.trade_today));

    clearInputs();
    action = "S";

    triggerView.setEnabled(false);
    disableInputs();
  }

  @Override
  public void onClick(final View v) {
    try {
      // Dispatches by view id; any exception in a branch, such as a missing spinner, is only
      // logged.
      int i = v.getId();
      if (i == Id.search_button) {
        host.openScreen(8);
      } else if (i == Id.textView_buy) {
        buyView.setSelected(true);
        sellView.setSelected(false);
        action = "B";
      } else if (i == Id.textView_sell) {
        sellView.setSelected(true);
        buyView.setSelected(false);
        action = "S";
      } else if (i == Id.textView_clean) {
        resetForm();
      } else if (i == Id.textView_trade_start_value) {
        // pickerIndex is set before the dialog opens so getPicker returns the right pair while it
        // is shown.
        pickerIndex = 0;
        ((TardeActivity) host).showDialog(0);
      } else if (i == Id.textView_trade_end_value) {
        pickerIndex = 1;
        ((TardeActivity) host).showDialog(1);
      } else if (i == Id.textView_send) {
        submitOrder();
      } else if (i == Id.textView_trade_type_value) {
        openTypeSpinner();
      }

    } catch (Exception ex) {
      Logger.logDebug(ex.toString());
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Every editor action, whatever its actionId, triggers a request; returning false lets default
    // handling continue.
    requestPriceSteps(); // send price change
    return false;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
    Node item;
    try {
      // The adapter's items are DOM nodes; errors from malformed XML in updateTradeControls are
      // logged here and the controls stay partly updated.
      item = (Node) adapter.getAdapter().getItem(position);
      updateTradeControls(item);
    } catch (Exception ex) {
      Logger.logDebug(ex.toString());
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }

  @Override
  public void onSuccess(SoapRequest response) throws JSONException {
    // Dispatches by method name; each branch returns, and an unmatched name does nothing.
    if (response == null) {
      return;
    }

    if (response.methodName.equals("GetSendOrderData")) {
      populateTypeSpinner();
      return;
    }

    if (response.methodName.equals("GetStockRates2")) {
      final String result = (String) response.tag;
      // The reply is an object whose Result array holds the rates; the first element feeds the
      // header and the summary rows.
      final JSONArray obj = new JSONObject(result).getJSONArray("Result");
      tradeJson = obj.getJSONObject(0);
      updateHeader(tradeJson);
      // The first price-steps request after loading rates carries code 5 rather than a field code.
      changedField = 5;
      requestPriceSteps();
      populateTypeSpinner();
      return;
    }

    if (response.methodName == "GetPriceSteps") {
      // Re-enabling comes before parsing, so inputs are usable again even if the reply is
      // malformed.
      enableSendButton();

      final String result = (String) response.tag;
      updateOrderPrices(new JSONObject(result));
      return;
    }

    if (response.methodName == "SendOrder") {
      handleSendOrderResult(response);
      return;
    }
  }

  @Override
  public void onFailure(SoapRequest response) {

  }

  /**
   * Each call starts a new rates request and advances counter; the header, spinner and prices
   * update from the answer.
   */
  public void setBno(String bno) {
    this.bno = bno;

    requestStockRates();
  }

  @Override
  public void onEditTextFocus(View v) {
    int i = v.getId();
    if(i == Id.textView_trade_quantity_value){
    	changedField = 1;
    }else if(i == Id.textView_trade_price_value){
    	changedField = 2;
    }else if(i == Id.textView_trade_precent_value){
    	changedField = 3;
    }else if(i == Id.textView_trade_value_value){
    	changedField = 4;
    }
  }
}
