/*
 * Launches the app repeatedly against a stub API server to check splash ad rotation and how a
 * later ad config merges with stored per-slot counters. The first launch caches the config. A
 * second LaunchActivity then shows slot "1"'s first splash; the test taps it and lets it finish so
 * MainActivity starts, then polls the ad stat counters. The server is then restarted with slot
 * "6"'s num changed from 20 to 7. A third launch must show a different ad view, while counter
 * 6-4-num takes the new value and 1-11-num keeps its count.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.moqi.sdk.manager.splash.MQSplashAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void splashRotatesBySdkAndALaterConfigKeepsItsCounters() throws Exception {
        ApiServer server = ApiServer.start(18080, new File("stubs/data"));
        try {
            TestSupport.launch();
            // the next start shows the cached config's first splash of slot "1", sdk 4's; it is tapped, then completes
            LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(second.flAdContainer.getChildAt(0) instanceof MQSplashAdView);
            TestSupport.adBox(second.flAdContainer).getChildAt(0).performClick();
            // Three looper seconds let the tapped splash run out, which starts the main screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(second).getNextStartedActivity().getComponent().getClassName());
            TestSupport.waitUntil(() -> TestSupport.stat("ad") == 4 && TestSupport.stat("ad:0") == 1 && TestSupport.stat("ad:1") == 1
                    && TestSupport.stat("ad:2") == 1 && TestSupport.stat("ad:4") == 1, 5000);
        } finally {
            server.stop();
        }
        // a later config of the day changes slot "6" only
        server = ApiServer.start(18080, TestSupport.data("ad.json", ad -> ad.replace("\"num\": 20", "\"num\": 7")));
        try {
            LaunchActivity third = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(third.flAdContainer.getChildAt(0) instanceof MQSplashAdView);
            assertNotNull(TestSupport.adBox(third.flAdContainer));
            // Counters live in the adConfigKey preferences under keys joining slot and sdk ids, as
            // in 6-4-num.
            SPUtils counters = SPUtils.getInstance(PrefKeys.adConfigKey);
            TestSupport.waitUntil(() -> counters.getInt("6-4-num") == 7, 5000);
            // Slot "1"'s counter still reads 4 after the new config, so merging leaves the
            // counters of unchanged slots as they were.
            assertEquals(4, counters.getInt("1-11-num"));
        } finally {
            server.stop();
        }
    }
}
