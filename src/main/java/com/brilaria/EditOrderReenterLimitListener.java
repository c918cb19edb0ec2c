/*
 * Handles the buttons of the re-enter limit dialog: on yes, it copies the typed text from the
 * dialog layout into the retained order parameters and sends them again through
 * EditOrderControl.sendOrder; any other button sends nothing.
 */
package com.brilaria;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.calnetra.NameValuePair;
import com.calnetra.ParameterList;

class EditOrderReenterLimitListener implements DialogInterface.OnClickListener
{
	final EditOrderControl owner;

	private final ParameterList params;
	private final ViewGroup group;

	EditOrderReenterLimitListener(EditOrderControl tradeControl, ViewGroup layout, ParameterList params)
	{
		owner = tradeControl;
		group = layout;
		this.params = params;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		TextView editText;
		switch (which)
		{
		// The text goes into index 15, reEnteredValue, and the list is resent.
		case DialogInterface.BUTTON_POSITIVE:
			editText = (TextView) group.findViewById(R.id.reenterlimit_edittext);
			// The list already holds the correlation and order id that handleSendOrderResult
			// wrote, so the resend carries them with the new limit.
			NameValuePair nameValuePair = params.items.get(15);
			nameValuePair.value = editText.getText().toString();
			owner.sendOrder(params);
			break;
		default:
			return;
		}
	}
}
