package com.activity;

import android.content.DialogInterface;

/**
 * Attached to a dialog of the splash screen: the positive button continues, the negative one closes the screen.
 */
class SplashDialogListener implements android.content.DialogInterface.OnClickListener {
    final SplashActivity splashActivity;

    SplashDialogListener(final SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
        
    }
    
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            splashActivity.requestConfiguration();
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            splashActivity.finish();
            break;
        }
    }
}
