package com.brilaria;

import android.content.DialogInterface;

/**
 * Closes the screen once the user confirms the success message.
 */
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
		// -1 is the positive button; any other button does nothing.
		case -1:
			owner.host.finish();
			break;
		default:
			return;
		}
	}
}
