/*
 * Drives an edit-order screen: it binds an existing order row and live stock rates into header and
 * form views, asks the server to recompute quantity, price, percent and value as the user edits,
 * and posts the edited order after a confirmation dialog. The host must call setOrderData and
 * initViews before loadOrder, because bindOrderData needs quoteData, the resources and the views.
 * Every server reply returns through onSuccess, keyed by method name: a rates reply leads to a
 * price-steps request, price steps fill the form, and a SendOrder reply ends in a success dialog,
 * a repeat confirmation or a re-enter limit dialog. The confirmation and limit dialog listeners
 * hold the parameter list and call sendOrder to post it.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.EditOrderActivity;
import com.controller.CookieHelper;
import com.controller.LoadCallback;
import com.controller.Logger;
import com.controller.XmlUiConfig;
import com.norbevik.DataStringParser;
import com.app.R;
import com.raltator.DefaultScrollData;
import com.raltator.ScrollManager;
import com.raltator.TradeScroll;
import com.calnetra.NameValuePair;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;
import com.ui.base.BaseActivity;
import com.util.DialogUtils;
import com.util.DrawableUtils;
import com.util.RtlTextHelper;
import com.util.SignClassifier;
import com.util.StringUtils;
import com.widget.EditTextFocusListener;
import com.widget.ExtendedEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object listens for clicks, editor actions, loader replies and field focus, so all of these
 * act on the same form fields and on the shared changedField code.
 */
public class EditOrderControl implements View.OnClickListener, TextView.OnEditorActionListener, LoadCallback, EditTextFocusListener
{
	/**
	 * Order row passed in through setOrderData; bindOrderData returns early while it is null, and
	 * submitOrder reads its "s19" and "d16" values into the request.
	 */
	private JSONObject quoteData;
	private String stage;
	/**
	 * Either "B" or "S", set by bindOrderData; it is sent with each price-steps request and
	 * prefixed with "U" to form orderAction.
	 */
	private String action;
	BaseActivity host;
	View rootView;
	/**
	 * Set by loadOrder; submitOrder returns without any dialog while it is null.
	 */
	private String bno;
	private String tzitutId;
	private Boolean isTzitut;
	private int counter;
	private ProgressBar progressBar;
	private int changedField; // 1 : quantity, 2 : price, 3 : percent, 4 : value
	private TextView bnoName;
	private TextView lastRateKey;
	private TextView lastRateValue;
	private TextView percentChange;
	private TextView typeKey;
	private TextView typeValue;
	private TextView triggerKey;
	private TextView triggerValue;
	private TextView endKey;
	private TextView endValue;
	private TextView stateKey;
	private TextView stateValue;
	private TextView startKey;
	private TextView startValue;
	private TextView percentKey;
	private TextView valueKey;
	private TextView quantityKey;
	private TextView priceKey;
	private TextView buyOrSellButton;
	private ExtendedEditText percentValue;
	private ExtendedEditText valueValue;
	private ExtendedEditText quantityValue;
	private ExtendedEditText priceValue;
	boolean typeUnfinished = false;
	private TextView updateButton;
	/**
	 * First row of the last rates reply; submitOrder reads its "s2" and "s51" values for the
	 * confirmation rows.
	 */
	private JSONObject stockData;
	private Resources resources;
	private View headerLayout;
	private View bodyLayout;
	private TextView oldQuantityValue;
	private TextView oldPriceValue;
	private View searchButton;
	/**
	 * Both are created in bindOrderData; submitOrder sends their compact form and shows their
	 * display form.
	 */
	private OrderDate startDate;
	private OrderDate endDate;

	/**
	 * Only stores references, because views are looked up later in initViews; the Tzitut values
	 * set here go out with every rates request, and nothing in this class changes them.
	 */
	public EditOrderControl(BaseActivity host, View rootView)
	{
		this.host = host;
		this.rootView = rootView;
		counter = 0;
		isTzitut = false;
		tzitutId = "";
	}

	// Sends the order parameters to the server
	void sendOrder(ParameterList params)
	{
		// Used by both dialog listeners; the SendOrder reply comes back through onSuccess to
		// handleSendOrderResult.
		host.executeLoader("SendOrder", this, params, new DataStringParser(), progressBar);
	}

	/**
	 * Looks up each view through the host, colors the labels and registers this control on the
	 * buttons and the four editable fields; it must run before any bind method, because those
	 * methods use these fields and resources without null checks.
	 */
	public void initViews()
	{
		resources = host.resources;
		int labelColor, valueColor;
		labelColor = XmlUiConfig.getColorByName("TRADE_CONTROL_HEADER_LABEL");
		valueColor = XmlUiConfig.getColorByName("TRADE_CONTROL_HEADER_VALUE");
		headerLayout = (View) host.findView(R.id.layout_trade_control_header);
		bnoName = (TextView) host.findView(R.id.textView_trade_bno_name);
		bnoName.setTextColor(valueColor);
		lastRateKey = (TextView) host.findView(R.id.textView_trade_last_rate_key);
		lastRateKey.setTextColor(labelColor);
		RtlTextHelper.setBoldText(lastRateKey, resources.getString(R.string.trade_last_rate));
		lastRateValue = (TextView) host.findView(R.id.textView_trade_last_rate_value);
		lastRateValue.setTextColor(valueColor);
		percentChange = (TextView) host.findView(R.id.textView_trade_precent);
		percentChange.setTextColor(valueColor);
		stateKey = (TextView) host.findView(R.id.textView_trade_state_key);
		stateKey.setTextColor(labelColor);
		RtlTextHelper.setBoldText(stateKey, resources.getString(R.string.trade_stage));
		stateValue = (TextView) host.findView(R.id.textView_trade_state_value);
		stateValue.setTextColor(valueColor);
		searchButton = rootView.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		bodyLayout = (View) host.findView(R.id.layout_trade_control_body);
		GradientDrawable background = DrawableUtils.createGradientDrawable(
				XmlUiConfig.getColorPair("TRADE_CONTROL_BACKGROUND_START", "TRADE_CONTROL_BACKGROUND_END"));
		bodyLayout.setBackgroundDrawable(background);
		buyOrSellButton = (TextView) host.findView(R.id.textView_buy_or_sell);
		buyOrSellButton.setOnClickListener(this);
		updateButton = (TextView) host.findView(R.id.textView_update);
		updateButton.setOnClickListener(this);
		RtlTextHelper.setBoldText(updateButton, resources.getString(R.string.trade_update));
		typeKey = (TextView) host.findView(R.id.textView_trade_type_key);
		typeKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(typeKey, resources.getString(R.string.trade_type));
		typeValue = (TextView) host.findView(R.id.textView_trade_type_value);
		typeValue.setTextColor(XmlUiConfig.buttonFontColor);
		startKey = (TextView) host.findView(R.id.textView_trade_start_key);
		startKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(startKey, resources.getString(R.string.trade_start));
		startValue = (TextView) host.findView(R.id.textView_trade_start_value);
		startValue.setTextColor(XmlUiConfig.buttonFontColor);
		triggerKey = (TextView) host.findView(R.id.textView_trade_ttime_key);
		triggerKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(triggerKey, resources.getString(R.string.trade_trigger));
		triggerValue = (TextView) host.findView(R.id.textView_trade_ttime_value);
		triggerValue.setTextColor(Color.WHITE);
		endKey = (TextView) host.findView(R.id.textView_trade_end_key);
		endKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(endKey, resources.getString(R.string.trade_end));
		endValue = (TextView) host.findView(R.id.textView_trade_end_value);
		endValue.setTextColor(XmlUiConfig.buttonFontColor);
		quantityKey = (TextView) host.findView(R.id.textView_trade_quantity_key);
		quantityKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(quantityKey, resources.getString(R.string.trade_quantity_new));

		// Each editable field reports its focus here, so changedField names the field the user
		// last entered, and reports its editor action here, which asks for new price steps.
		quantityValue = (ExtendedEditText) host.findView(R.id.textView_trade_quantity_value);
		quantityValue.setTextColor(Color.WHITE);
		quantityValue.setOnEditorActionListener(this);
		quantityValue.setOnEditTextFocusListener(this);
		priceKey = (TextView) host.findView(R.id.textView_trade_price_key);
		priceKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(priceKey, resources.getString(R.string.trade_price_new));
		priceValue = (ExtendedEditText) host.findView(R.id.textView_trade_price_value);
		priceValue.setTextColor(Color.WHITE);
		priceValue.setOnEditorActionListener(this);
		priceValue.setOnEditTextFocusListener(this);

		percentKey = (TextView) host.findView(R.id.textView_trade_precent_key);
		percentKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(percentKey, resources.getString(R.string.trade_precent));
		percentValue = (ExtendedEditText) host.findView(R.id.textView_trade_precent_value);
		percentValue.setTextColor(Color.WHITE);
		percentValue.setOnEditorActionListener(this);
		percentValue.setOnEditTextFocusListener(this);
		valueKey = (TextView) host.findView(R.id.textView_trade_value_key);
		valueKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(valueKey, resources.getString(R.string.trade_value));
		valueValue = (ExtendedEditText) host.findView(R.id.textView_trade_value_value);
		valueValue.setTextColor(Color.WHITE);
		valueValue.setOnEditorActionListener(this);
		valueValue.setOnEditTextFocusListener(this);
		progressBar = (ProgressBar) host.findView(R.id.progressBar1);
		TextView oldQuantityKey = (TextView) host.findView(R.id.textView_trade_old_quantity_key);
		oldQuantityKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(oldQuantityKey, resources.getString(R.string.trade_quantity));
		oldQuantityValue = (TextView) host.findView(R.id.textView_trade_old_quantity_value);
		TextView oldPriceKey = (TextView) host.findView(R.id.textView_trade_old_price_key);
		oldPriceKey.setTextColor(XmlUiConfig.tradeControlLabelColor);
		RtlTextHelper.setRtlText(oldPriceKey, resources.getString(R.string.trade_price));
		oldPriceValue = (TextView) host.findView(R.id.textView_trade_old_price_value);
		registerLayoutListener();
	}

	@Override
	public void onEditTextFocus(View view)
	{
		// Maps the focused field to the code that requestPriceSteps sends as the changed field;
		// focus on any other view leaves the previous code in place.
		int viewId = view.getId();
		if (viewId == R.id.textView_trade_quantity_value)
			changedField = 1;
		else if (viewId == R.id.textView_trade_price_value)
			changedField = 2;
		else if (viewId == R.id.textView_trade_precent_value)
			changedField = 3;
		else if (viewId == R.id.textView_trade_value_value)
			changedField = 4;
	}

	@Override
	public void onSuccess(SoapRequest request) throws JSONException
	{
		JSONArray jsonArray;
		JSONObject jo;
		// Dispatches by the request's method name; each reply body arrives as a JSON string in
		// request.tag.
		if (request == null)
			return;
		if (request.methodName.equals("GetSendOrderData"))
		{
			bindOrderData();
		} else if (request.methodName.equals("GetStockRates2"))
		{
			// The rates reply is an object whose "Result" array holds the stock row; only the
			// first element is used, and an empty array throws JSONException out of onSuccess.
			jsonArray = new JSONObject((String) request.tag).getJSONArray("Result");
			jo = jsonArray.getJSONObject(0);
			stockData = jo;
			bindStockRates(jo);
			// The old quantity and price are copied into the editable fields through removeCommas,
			// and price is marked as the changed field, so the first price-steps request starts
			// from the order's existing values.
			String quantity = RtlTextHelper.removeCommas(oldQuantityValue.getText()
					.toString());
			quantityValue.setText(quantity);
			String price = RtlTextHelper.removeCommas(oldPriceValue.getText().toString());
			priceValue.setText(price);
			changedField = 2;
			requestPriceSteps();

		} else if (request.methodName == "GetPriceSteps")
		{
			// Unlike the rates reply, the price-steps reply is a single JSON object with no Result
			// array.
			bindPriceSteps(new JSONObject((String) request.tag));
		} else if (request.methodName == "SendOrder")
		{
			handleSendOrderResult(request);
		}
	}

	@Override
	public void onFailure(SoapRequest request)
	{
	}

	/**
	 * Binds the order row already set by setOrderData, then starts the rates request whose reply
	 * triggers the first price-steps request.
	 */
	public void loadOrder(String bno) throws JSONException
	{
		this.bno = bno;
		bindOrderData();
		requestStockRates();
	}

	/**
	 * Only stores the row; nothing is shown until bindOrderData runs through loadOrder or a
	 * GetSendOrderData reply.
	 */
	public void setOrderData(JSONObject jo)
	{
		quoteData = jo;
	}

	private void bindStockRates(JSONObject jo) throws JSONException
	{
		// A null row changes nothing; otherwise the header gets its gradient and visible labels
		// before the values are filled.
		if (jo == null)
			return;
		GradientDrawable background = DrawableUtils.createGradientDrawable(
				XmlUiConfig.getColorPair("TRADE_CONTROL_HEADER_BACKGROUND_START",
						"TRADE_CONTROL_HEADER_BACKGROUND_END"));
		headerLayout.setBackgroundDrawable(background);
		lastRateKey.setVisibility(View.VISIBLE);
		stateKey.setVisibility(View.VISIBLE);

		String bnoNameString = jo.getString("ub1");
		String lastRate = jo.getString("d44");
		// "d44" may arrive as the text "null", which is shown as "0"; any other value is shown as
		// received.
		String shownRate = lastRate != null && lastRate.equals("null") ? "0" : lastRate;
		String percentChangeString = jo.getString("d46");
		stage = jo.getString("s57");
		RtlTextHelper.setTextOrEmpty(bnoName, bnoNameString);
		RtlTextHelper.setTextOrEmpty(lastRateValue, shownRate);
		RtlTextHelper.setTextOrEmpty(percentChange, percentChangeString);
		RtlTextHelper.setTextOrEmpty(stateValue, stage);
		int sign = SignClassifier.classify(percentChangeString);
		ImageView arrow = (ImageView) host.findView(R.id.imageView_trade_precent_sign);
		// A classifier result of 2 shows the up arrow, 1 shows the down arrow, and any other
		// result hides the arrow.
		if (sign == 2)
		{
			arrow.setImageResource(R.drawable.up_arrow);
			arrow.setVisibility(View.VISIBLE);
		} else if (sign == 1)
		{
			arrow.setImageResource(R.drawable.down_arrow);
			arrow.setVisibility(View.VISIBLE);
		} else
		{
			arrow.setVisibility(View.GONE);
		}
		// The host must be an EditOrderActivity, or these casts throw; each call builds a new
		// TradeScroll on the header's rate, change and stage views and installs it as the scroll
		// manager's loader.
		ScrollManager scrollManager = ((EditOrderActivity) host).scrollManager;
		TradeScroll tradeScroll = new TradeScroll(host, ((EditOrderActivity) host).scrollManager,
				headerLayout, new DefaultScrollData());
		tradeScroll.setPriceView(lastRateValue);
		tradeScroll.setChangeView(percentChange);
		tradeScroll.setStageView(stateValue);
		tradeScroll.bindView(headerLayout);
		scrollManager.setLoader(tradeScroll);
	}

	private void bindOrderData() throws JSONException
	{
		if (quoteData == null)
			return;
		String orderSide, operation;
		orderSide = quoteData.getString("s7");
		// Only the listed buy spellings give a buy, with "b" and "buy" matched case-insensitively;
		// any other value, including an empty one, is treated as a sell.
		if (orderSide.equals("קניה") || orderSide.equals("ק") || orderSide.equalsIgnoreCase("b")
				|| orderSide.equalsIgnoreCase("buy"))
		{
			operation = "Buy";
			action = "B";
		} else
		{
			operation = "Sell";
			action = "S";
		}

		if (operation.equals("Buy"))
		{
			RtlTextHelper.setBoldText(buyOrSellButton, resources.getString(R.string.trade_buy));
			buyOrSellButton.setBackgroundResource(R.drawable.selector_trade_buy);
		} else
		{
			RtlTextHelper.setBoldText(buyOrSellButton, resources.getString(R.string.trade_sell));
			buyOrSellButton.setBackgroundResource(R.drawable.selector_trade_sell);
		}
		// Selected but not clickable, so the side of an edited order is shown but cannot be
		// switched.
		buyOrSellButton.setSelected(true);
		buyOrSellButton.setClickable(false);
		// The trigger starts at "0", and submitOrder reads it back from this view as the trigger
		// parameter.
		RtlTextHelper.setRtlText(triggerValue, "0");
		RtlTextHelper.setBoldText(typeValue, quoteData.optString("s23"));
		RtlTextHelper.setBoldText(startValue, "");
		RtlTextHelper.setBoldText(endValue, "");
		RtlTextHelper.setRtlText(oldQuantityValue, quoteData.optString("d9"));
		String price = StringUtils.dashIfEmpty(quoteData.optString("d11"));
		RtlTextHelper.setRtlText(oldPriceValue, price);
		String today = resources.getString(R.string.trade_today);
		// Both dates are initialised to today; submitOrder later reads their compact and display
		// forms.
		startDate = new OrderDate(1);
		startDate.init("Today", today);
		RtlTextHelper.setBoldText(startValue, startDate.getDisplayDate());
		endDate = new OrderDate(2);
		endDate.init("Today", today);
		RtlTextHelper.setBoldText(endValue, endDate.getDisplayDate());
		// For an order type of "KRN", the price and percent fields are disabled, which leaves
		// quantity and value editable.
		if (typeValue.getText().toString().equals("KRN"))
		{
			priceValue.setEnabled(false);
			percentValue.setEnabled(false);
		}
	}

	private void bindPriceSteps(JSONObject jo) throws JSONException
	{
		// All four keys are read before any field is set, so a missing key throws JSONException
		// and leaves the form unchanged.
		String quantity = jo.getString("Quantity");
		String price = jo.getString("Price");
		String percent = jo.getString("Percent");
		String value = jo.getString("Value");
		RtlTextHelper.setTextOrZero(quantityValue, quantity);
		RtlTextHelper.setTextOrZero(priceValue, price);
		RtlTextHelper.setTextOrZero(percentValue, percent);
		RtlTextHelper.setTextOrZero(valueValue, value);
	}

	private void requestStockRates()
	{
		ParameterList params = new ParameterList();
		params.add("BNO", bno);
		// LastCounter carries the value from before the increment, so the first request sends "0"
		// and the next sends "1".
		params.add("LastCounter", String.valueOf(counter++));
		params.add("IsTzitut", isTzitut.toString());
		params.add("TzitutID", tzitutId);
		host.executeLoader("GetStockRates2", this, params, new DataStringParser(), progressBar);
	}

	private void requestPriceSteps()
	{
		// Sends the current text of all four fields, plus the code of the last focused field under
		// "chanegedField"; bindPriceSteps binds the reply.
		ParameterList params = new ParameterList();
		String tempAction = action;
		String quantity = quantityValue.getText().toString();
		String price = priceValue.getText().toString();
		String percent = percentValue.getText().toString();
		String value = valueValue.getText().toString();
		String changed = Integer.toString(changedField);
		params.add("action", tempAction);
		params.add("bno", bno);
		params.add("qty", quantity);
		params.add("prc", price);
		params.add("prcent", percent);
		params.add("value", value);
		params.add("chanegedField", changed);
		host.executeLoader("GetPriceSteps", this, params, new DataStringParser(), progressBar);
	}

	private void submitOrder()
	{
		try
		{
			// This check comes first, so an unfinished type blocks the send before the quantity is
			// validated.
			if (typeUnfinished)
			{
				showMessage(resources.getString(R.string.trade_must_finish_type));
				return;
			}
			String accountId = CookieHelper.getInstance().branchAccount;
			// The action gets a "U" prefix, so "B" becomes "UB"; the dialog rows below map "UB"
			// and "US" back to buy and sell text.
			String orderAction = "U" + action;
			if (bno == null)
				return;
			String quantity = quantityValue.getText().toString();
			boolean isNum = true;
			// Quantity must parse as a positive int: "0", "-5", "12.5" and "" all fail and show
			// the must-set-quantity message.
			try
			{
				int testQuantity = Integer.parseInt(quantity);
				if (testQuantity <= 0)
					isNum = false;
			} catch (Exception e)
			{
				isNum = false;
			}
			if (!isNum)
			{
				String alert = resources.getString(R.string.trade_must_set_quantitiy);
				showMessage(alert);
				return;
			}
			String price = priceValue.getText().toString();
			String orderkind = typeValue.getText().toString();
			String asmachta = quoteData.optString("s19");
			String asmachtaFmr = quoteData.optString("d16");
			String startdate = startDate.getCompactDate();
			String enddate = endDate.getCompactDate();
			String trigger = triggerValue.getText().toString();
			ParameterList params = new ParameterList();
			// The add order fixes the positions that handleSendOrderResult and
			// EditOrderReenterLimitListener write to: 0 is CorrelationID, 7 is orderId and 15 is
			// reEnteredValue, so inserting or reordering parameters here shifts those writes.
			params.add("CorrelationID", "");
			params.add("accountId", accountId);
			params.add("orderAction", orderAction);
			params.add("bno", bno);
			params.add("quantity", quantity);
			params.add("price", price);
			params.add("orderkind", orderkind);
			params.add("orderId", "0");
			params.add("asmachta", asmachta);
			params.add("asmachta_fmr", asmachtaFmr);
			params.add("startdate", startdate);
			params.add("enddate", enddate);
			params.add("trigger", trigger);
			params.add("isImmidate", "true");
			params.add("isCont", "false");
			params.add("reEnteredValue", "");
			String displayStartDate = startDate.getDisplayDate();
			String displayEndDate = endDate.getDisplayDate();
			// Price and value are reformatted only for the dialog rows; the params keep the raw
			// field text.
			String shownPrice = price;
			String shownValue = valueValue.getText().toString();
			shownPrice = StringUtils.ensureTwoDecimals(shownPrice);
			shownValue = StringUtils.ensureTwoDecimals(shownValue);
			shownPrice = StringUtils.formatDecimal(shownPrice);
			shownValue = StringUtils.formatDecimal(shownValue);
			ArrayList<KeyValue> items = new ArrayList<KeyValue>();
			items.add(new KeyValue(resources.getString(R.string.trade_account), accountId));
			items.add(new KeyValue(resources.getString(R.string.trade_paper_name), stockData.optString("s2")));
			items.add(new KeyValue(resources.getString(R.string.trade_paper_number), stockData.optString("s51")));
			String operationText;
			// Any orderAction other than "UB" or "US" gives an empty operation row.
			if (orderAction.equals("UB"))
				operationText = resources.getString(R.string.trade_buy);
			else if (orderAction.equals("US"))
				operationText = resources.getString(R.string.trade_sell);
			else operationText = "";
			items.add(new KeyValue(resources.getString(R.string.trade_operation), operationText));
			items.add(new KeyValue(resources.getString(R.string.trade_order_type), typeValue.getText().toString()));
			items.add(new KeyValue(resources.getString(R.string.trade_start_date), displayStartDate));
			items.add(new KeyValue(resources.getString(R.string.trade_end_date), displayEndDate));
			items.add(new KeyValue(resources.getString(R.string.trade_quantity), quantity));
			items.add(new KeyValue(resources.getString(R.string.trade_price_in_agorot), shownPrice));
			items.add(new KeyValue(resources.getString(R.string.trade_value_in_agorot), shownValue));
			String alert = resources.getString(R.string.trade_update_order_confirm);
			showConfirmDialog(alert, params, items);
		} catch (Exception e)
		{
			// Any exception while building the request is only logged, so in that case the user
			// sees no dialog at all.
			Logger.logDebug(e.toString());
		}
	}

	private void showMessage(String message)
	{
		// Gives a dialog with one button and no listener; showDialog attaches FinishClickListener
		// only when the text equals the success message.
		showDialog(message, null, null, null);
	}

	private void showConfirmDialog(String message, ParameterList params, ArrayList<KeyValue> items)
	{
		DialogInterface.OnClickListener listener = new EditOrderConfirmListener(this, params);
		String transactionMessage;
		// With items, the dialog lists the order rows and hides the title; without items, as in
		// the retry after error type 49, it shows the transaction title and only the server
		// message.
		if (items != null)
			transactionMessage = null;
		else transactionMessage = resources.getString(R.string.trade_transaction_message);
		showDialog(message, transactionMessage, listener, items);
	}

	private void showDialog(String message, String transactionMessage, DialogInterface.OnClickListener listener, ArrayList<KeyValue> items)
	{
		AlertDialog dialog;
		AlertDialog.Builder builder;
		LayoutInflater inflater = host.layoutInflater;
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dialog_custom, null);
		TextView title = (TextView) layout.findViewById(R.id.textView_dialog_title);
		if (transactionMessage != null)
			RtlTextHelper.setBoldText(title, transactionMessage);
		else title.setVisibility(View.GONE);
		RtlTextHelper.setBoldText((TextView) layout.findViewById(R.id.textView_dialog_message), message);
		// Each key/value item becomes an inflated row that is appended to the dialog layout after
		// the message.
		if (items != null)
			for (KeyValue item : items)
			{
				View view = inflater.inflate(R.layout.trade_send_order_dialog_row, null);
				RtlTextHelper.setRtlText(
						(TextView) view.findViewById(R.id.textView_send_order_dialog_key),
						item.key);
				RtlTextHelper.setRtlText(
						(TextView) view.findViewById(R.id.textView_send_order_dialog_value),
						item.value);
				layout.addView(view);
			}
		builder = DialogUtils.createDialogBuilder(host);
		builder.setView(layout);
		// Not cancelable, so the dialog closes only through its buttons.
		builder.setCancelable(false);
		// Yes and no share one listener, and that listener acts only on the positive button.
		if (listener != null)
		{
			builder.setPositiveButton(resources.getString(R.string.dialog_yes), listener);
			builder.setNegativeButton(resources.getString(R.string.dialog_no), listener);
		} else
		{
			// Comparing the message with the success text decides whether pressing confirm also
			// finishes the host.
			if (resources.getString(R.string.trade_transaction_success).equals(message))
				listener = new FinishClickListener(this);
			builder.setPositiveButton(resources.getString(R.string.dialog_confirm), listener);
		}
		dialog = builder.create();
		DialogUtils.showDialog(dialog);
	}

	// Lets the user enter a new limit value and send the order again
	private void showReenterLimitDialog(String message, ParameterList params)
	{
		AlertDialog dialog;
		AlertDialog.Builder builder;
		ViewGroup layout;
		layout = (ViewGroup) host.layoutInflater.inflate(R.layout.dialog_custon_reenter_limit, null);
		// The listener keeps this layout so that it can read the typed limit from it when yes is
		// pressed.
		EditOrderReenterLimitListener listener = new EditOrderReenterLimitListener(this, layout, params);
		RtlTextHelper
				.setBoldText((TextView) layout.findViewById(R.id.textView_dialog_title),
						resources.getString(R.string.reenter_limit_title));
		RtlTextHelper
				.setBoldText((TextView) layout.findViewById(R.id.textView_dialog_message),
						message);
		builder = DialogUtils.createDialogBuilder(host);
		builder.setView(layout);
		builder.setCancelable(false);
		builder.setPositiveButton(resources.getString(R.string.dialog_yes), listener);
		builder.setNegativeButton(resources.getString(R.string.dialog_no), listener);
		dialog = builder.create();
		DialogUtils.showDialog(dialog);
	}

	private void handleSendOrderResult(SoapRequest request) throws JSONException
	{
		if (request == null)
			return;
		JSONArray jsonArray = null;
		// The SendOrder reply is a JSON array, and only its first object is read; missing keys
		// below throw JSONException to onSuccess's caller.
		jsonArray = new JSONArray((String) request.tag);
		JSONObject jo = jsonArray.getJSONObject(0);
		if (jo == null)
			return;
		String errNum = jo.getString("ErrNum");
		// Success needs IsSucceeded to contain "true" and ErrNum to equal "0"; a reply with "true"
		// but ErrNum "3" takes the error path.
		if (jo.getString("IsSucceeded").contains("true") && errNum.equals("0"))
		{
			showMessage(resources.getString(R.string.trade_transaction_success));
			return;
		}
		Logger.logDebug("result:" + jo.toString());
		String errMsg = jo.getString("ErrMsg");
		String errType = jo.getString("ErrType");
		String correlation, orderId;
		// For error type 49, the sent parameters get the server's correlation and order id and a
		// reEnteredValue of "YES", and a yes in the new confirmation dialog resends them.
		if (errType.equals("49"))
		{
			correlation = jo.getString("CorrelationID");
			orderId = jo.getString("OrderId");
			ParameterList params = request.parameters;
			NameValuePair param = params.items.get(0);
			param.value = correlation;
			param = params.items.get(7);
			param.value = orderId;
			param = params.items.get(15);
			param.value = "YES";
			showConfirmDialog(errMsg, params, null);
		} else if ("50".equals(errType))
		{
			correlation = jo.getString("CorrelationID");
			orderId = jo.getString("OrderId");
			ParameterList params = request.parameters;
			NameValuePair param = params.items.get(0);
			param.value = correlation;
			param = params.items.get(7);
			param.value = orderId;
			showReenterLimitDialog(errMsg, params);
		} else showMessage(errMsg);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Search opens host screen 8 and update starts submitOrder; clicks on other registered
			// views, such as the side button, do nothing here, and exceptions are logged rather
			// than rethrown.
			int id = v.getId();
			if (id == R.id.search_button)
			{
				host.openScreen(8);
				return;
			} else if (id == R.id.textView_update)
			{
				submitOrder();
			}
		} catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Any editor action on one of the four fields requests fresh price steps with the current
		// changedField; returning false leaves the action to its default handling.
		requestPriceSteps();
		return false;
	}

	private void registerLayoutListener()
	{
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new EditOrderKeyboardListener(this));
	}




}
