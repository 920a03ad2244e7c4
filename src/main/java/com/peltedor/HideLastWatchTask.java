/*
 * Runnable that hides the last-watched banner. MainActivity posts it with an eight-second delay
 * and removes it in onDestroy.
 */
package com.peltedor;

import android.view.View;

public class HideLastWatchTask implements Runnable {

    public final MainActivity activity;

    public HideLastWatchTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rlLastWatch.setVisibility(View.GONE);
    }
}
