/*
 * Click listener that hides MainActivity's last-watched banner by setting it to GONE, which also
 * removes it from layout.
 */
package com.peltedor;

import android.view.View;

public class HideLastWatchClick implements View.OnClickListener {

    public final MainActivity activity;

    public HideLastWatchClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rlLastWatch.setVisibility(View.GONE);
    }
}
