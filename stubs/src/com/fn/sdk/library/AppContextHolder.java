// Stand-in for the fn ad SDK's application-context holder.
package com.fn.sdk.library;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class AppContextHolder {
    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    /** The context the SDK was started with; before that, the running application. */
    public static Context getContext() {
        return context != null ? context : Utils.getApp();
    }
}
