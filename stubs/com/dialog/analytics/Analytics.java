// Stand-in for the outside analytics library: init accepts the context and key and does nothing,
// since analytics is an outside service.
package com.dialog.analytics;

import android.content.Context;

public final class Analytics {

    private Analytics() {
    }

    public static void init(Context context, String key) {
    }
}
