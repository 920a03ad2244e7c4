/*
 * Drives the main screen against a stub API server whose ad config has one entry removed, so slot
 * "5" is served only by sdk 11. The test waits for page 1 of the home banner to receive an ad box,
 * clicks its first two children and expects the container to be emptied. It then advances the main
 * looper one second, finds the shown dialog holding an ad box and clicks through it the same way.
 * Each stage ends by polling TestSupport.stat counters, and the finally block stops the server so
 * the fixed port 18080 is free for later tests.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.TestSupport;
import com.zhongye.yc.yph.jj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainAdTest {

    @Test
    public void feedAdOfTheHomeBannerAndUpgradeInterstitialFollowTheirSdk() throws Exception {
        // slot "5" holds only sdk 11 here: its flow ad
        ApiServer server = ApiServer.start(18080,
                TestSupport.data("ad.json", ad -> ad.replace("{\"sdk_id\": 4, \"tag_id\": \"td_feed\", \"num\": -1}, ", "")));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.launch()).setup().get();
            // the feed ad is the banner's page 1
            TestSupport.waitUntil(() -> main.findViewById(R.id.xgloxBanner) != null, 10000);
            ViewGroup page = main.findViewById(R.id.xgloxBanner).findViewWithTag(1);
            ViewGroup feed = page.findViewById(R.id.xglolayout_adcontainer);
            TestSupport.waitUntil(() -> TestSupport.adBox(feed) != null, 5000);
            TestSupport.adBox(feed).getChildAt(0).performClick();
            TestSupport.adBox(feed).getChildAt(1).performClick();
            assertEquals(0, feed.getChildCount());
            TestSupport.waitUntil(() -> TestSupport.stat("ad:4") == 1, 5000);

            // a second after start, slot "10" is sdk 11's interstitial
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog interstitial = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Keeps the last shown dialog whose decor view contains an ad box and skips the
                // others; if none has one, interstitial stays null and the click below throws.
                interstitial = TestSupport.adBox(d.getWindow().getDecorView()) != null ? d : interstitial;
            }
            TestSupport.adBox(interstitial.getWindow().getDecorView()).getChildAt(0).performClick();
            TestSupport.adBox(interstitial.getWindow().getDecorView()).getChildAt(1).performClick();
            assertFalse(interstitial.isShowing());
            // The ad:4 counter is cumulative over the whole test: 1 after the feed ad, 2 once the
            // interstitial has also been handled.
            TestSupport.waitUntil(() -> TestSupport.stat("ad:4") == 2 && TestSupport.stat("ad:2") == 2, 5000);
        } finally {
            server.stop();
        }
    }
}
