/*
 * Shows a notice dialog built from a custom layout, with the given code placed between two fixed
 * Hebrew text pieces, all in bold.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h.resource.Id;
import com.h.resource.Layout;
import com.h.resource.ResourceIds;

public class MessageDialog {

	public static void show(Activity activity, String code)
	{
		// Any failure, such as a missing view id, is swallowed and no dialog appears.
		try
		{
			String msg1 = "פקודת";
			// Spaces around the code keep it apart from the neighboring pieces.
			String msg2 = " " + code+ " ";
			String msg3 = "ניתן להעביר רק בשלב רציף";  
			ViewGroup dialogView = (ViewGroup)activity.getLayoutInflater().inflate(Layout.dialog_custom_special, null);
			((TextView)dialogView.findViewById(Id.textView_dialog_title)).setVisibility(View.GONE);
			RtlTextHelper.setBoldText((TextView)dialogView.findViewById(Id.textView_dialog_message_1), msg1);
			RtlTextHelper.setBoldText((TextView)dialogView.findViewById(Id.textView_dialog_message_2),msg2);
			RtlTextHelper.setBoldText((TextView)dialogView.findViewById(Id.textView_dialog_message_3), msg3);

			
			 AlertDialog.Builder builder = DialogUtils.createDialogBuilder(activity);
	         builder.setView(dialogView);
			 // Back cannot dismiss it; the confirm button with a null listener is the only way to
			 // close it.
			 builder.setCancelable(false);
			 String ok = activity.getString(ResourceIds.dialog_confirm);
			 builder.setPositiveButton(ok, null);
	         DialogUtils.showDialog(builder.create());
		}
		catch(Exception ex)
		{
			
		}
	}
}
