package com.dialog;

import android.app.ProgressDialog;

/**
 * Holds the progress dialog that DialogPageClient hides once the page has loaded.
 */
class ProgressDialogHolder {
    ProgressDialog progressDialog;
}
