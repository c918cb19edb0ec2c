package com.brilaria;

import android.content.DialogInterface;

import com.calnetra.ParameterList;

/**
 * Sends the prepared list when the user answers yes. This covers the first confirmation and server
 * re-confirmations.
 */
class EditOrderConfirmListener implements DialogInterface.OnClickListener
{
	final EditOrderControl owner;
	private final ParameterList request;

	EditOrderConfirmListener(EditOrderControl tradeControl, ParameterList params)
	{
		owner = tradeControl;
		request = params;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		// The no button falls to default and sends nothing.
		case DialogInterface.BUTTON_POSITIVE:
			owner.sendOrder(request);
			break;
		default:
			return;
		}
	}
}
