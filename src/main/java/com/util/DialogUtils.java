package com.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.h.resource.ResourceIds;

public class DialogUtils {
	public static AlertDialog.Builder createDialogBuilder(Context context)
	{
		
		if (Build.VERSION.SDK_INT>=11)
            return new AlertDialog.Builder(new ContextThemeWrapper(context, 16973931));
        else
        	return new AlertDialog.Builder(new ContextThemeWrapper(context, 16973836));
	}
	
	public static void showDialog(AlertDialog dialog)
	{
		 dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialog.show();
	}
	
	
	public static ProgressDialog createProgressDialog(Context context)
	{
		ProgressDialog dialog;
		
		if (Build.VERSION.SDK_INT>=11)
            dialog = new ProgressDialog(new ContextThemeWrapper(context, 16973934));
        else
        	dialog = new ProgressDialog(new ContextThemeWrapper(context, 16973836));
	      
	    dialog.setMessage(context.getString(ResourceIds.downloading_file));
	    dialog.setIndeterminate(false);
	    dialog.setMax(100);
	    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    dialog.setCancelable(true);
	    
	    return dialog;
	}
}
