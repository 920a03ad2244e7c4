/*
 * Startup step that MainActivity posts one second after initData. It requests upgrade info, then
 * shows a banner ad in the activity's ad container.
 */
package com.peltedor;

import com.other.AdManager;

public class UpgradeAdTask implements Runnable {

    public final MainActivity activity;

    public UpgradeAdTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.apiUpgrage();

        AdManager.instance.showBannerAd(activity, activity.flAdContainer, "10");
    }
}
