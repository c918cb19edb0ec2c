/*
 * Finishes the host screen when the positive button of the success dialog is pressed;
 * EditOrderControl attaches it only to that dialog.
 */
package com.brilaria;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener
{
	final EditOrderControl owner;

	FinishClickListener(EditOrderControl tradeControl)
	{
		owner = tradeControl;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		// Any other button does nothing.
		case DialogInterface.BUTTON_POSITIVE:
			owner.host.finish();
			break;
		default:
			return;
		}
	}
}
