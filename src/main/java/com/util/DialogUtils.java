/*
 * Builds themed alert and progress dialogs and shows alert dialogs without dimming, choosing the
 * Holo or Light theme by platform level.
 */
package com.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.h.resource.ResourceIds;

public class DialogUtils {
	public static AlertDialog.Builder createDialogBuilder(Context context)
	{
		
		// Holo themes exist only from Honeycomb on, so older devices fall back to Theme_Light.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
        else
        	return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light));
	}
	
	public static void showDialog(AlertDialog dialog)
	{
		 // Clears dimming and makes the window background transparent before show, so only the
		 // dialog's own layout is drawn over the screen.
		 dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		 dialog.show();
	}
	
	
	public static ProgressDialog createProgressDialog(Context context)
	{
		ProgressDialog dialog;
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
        else
        	dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Light));
	      
	    dialog.setMessage(context.getString(ResourceIds.downloading_file));
	    dialog.setIndeterminate(false);
	    // A determinate horizontal bar running from 0 to 100; the caller shows the dialog and
	    // feeds setProgress a percentage.
	    dialog.setMax(100);
	    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    dialog.setCancelable(true);
	    
	    return dialog;
	}
}
