/*
 * Confirms an order: when the dialog's positive button is pressed, it passes the parameter list it
 * was built with to EditOrderControl.sendOrder, which posts it as a SendOrder request.
 */
package com.brilaria;

import android.content.DialogInterface;

import com.calnetra.ParameterList;

class EditOrderConfirmListener implements DialogInterface.OnClickListener
{
	final EditOrderControl owner;
	private final ParameterList params;

	EditOrderConfirmListener(EditOrderControl tradeControl, ParameterList params)
	{
		owner = tradeControl;
		this.params = params;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		// The no button falls to default and sends nothing.
		case DialogInterface.BUTTON_POSITIVE:
			// The list is used as it stands, so any values handleSendOrderResult wrote into it go
			// out with this send.
			owner.sendOrder(params);
			break;
		default:
			return;
		}
	}
}
