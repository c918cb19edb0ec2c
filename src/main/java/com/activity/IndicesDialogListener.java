package com.activity;

import android.content.DialogInterface;

/**
 * Handles the dialog of the indices screen: the positive button marks the exit and closes the screen.
 */
class IndicesDialogListener implements android.content.DialogInterface.OnClickListener {
    final IndicesActivity indicesActivity;
    
    IndicesDialogListener(final IndicesActivity indicesActivity)
    {
        this.indicesActivity = indicesActivity;
        
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            indicesActivity.controller.exiting = true;
            indicesActivity.finish();
            break;
        }
    }
}
