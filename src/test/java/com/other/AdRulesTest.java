/*
 * Checks AppConfigManager's ad-slot rules against ad configs parsed from inline JSON, reading the
 * per-slot counters it keeps in the SPUtils store named by PrefKeys.adConfigKey under keys such as
 * "1-11-num" and "5-index". Each test first installs an AdResp on BaseApp, since the slot lookups
 * below follow that response. resetAdNumbers or updateAdNumbers must then seed the counters before
 * getAd rotates through them. The last two tests drive AdManager's reward and interstitial paths
 * on Robolectric activities and advance the main looper so that posted callbacks run.
 */
package com.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.fn.sdk.FnAdSDK;
import com.google.gson.Gson;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.peltedor.BeianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The ad rotation and counter rules that launch stores and the ad slots rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * Wraps the given adsconf object in an outer object, so Gson fills only AdResp's adsconf and
     * leaves every other field at its default.
     */
    private static AdResp resp(String adsconf) {
        return new Gson().fromJson("{\"adsconf\":" + adsconf + "}", AdResp.class);
    }

    /**
     * Gives "sdk_id/tag_id" so that one string assertion checks both, or null when getAd finds
     * nothing. Each call goes through getAd, so it also moves the slot's counters on.
     */
    private static String pick(String pos) {
        AdResp.AdBean ad = AppConfigManager.instance.getAd(pos);
        return ad == null ? null : ad.getSdk_id() + "/" + ad.getTag_id();
    }

    @Test
    public void rotationCountsDownPerSlotAndTagAndSkipsUsedUp() {
        // Slot "1" holds four entries in this order: sdk 4 with num -1, sdk 11 with one use, and
        // two sdk 1 entries, tag x with one use and tag y with none.
        AdResp ads = resp("{\"1\":{\"md5\":\"a\",\"sdk_list\":["
                + "{\"sdk_id\":4,\"tag_id\":\"t4\",\"num\":-1},"
                + "{\"sdk_id\":11,\"tag_id\":\"t11\",\"num\":1},"
                + "{\"sdk_id\":1,\"tag_id\":\"x\",\"num\":1},"
                + "{\"sdk_id\":1,\"tag_id\":\"y\",\"num\":0}]}}");
        BaseApp.getInstance().setAdResp(ads);
        // The seeded counters are keyed by tag for sdk 1 ("1-x-num") and by sdk id for the other
        // sdks ("1-11-num"), as this test's asserts show.
        AppConfigManager.instance.resetAdNumbers(ads.getAdsconf());
        SPUtils counters = SPUtils.getInstance(PrefKeys.adConfigKey);
        assertEquals(1, counters.getInt("1-x-num"));
        assertEquals(0, counters.getInt("1-y-num"));

        // Trace: the first three picks follow list order: 4, 11, then x. After that 11 and x are
        // at 0 and y started at 0, so the rotation wraps to sdk 4 and keeps returning it.
        assertEquals("4/t4", pick("1"));
        assertEquals("11/t11", pick("1"));
        assertEquals("1/x", pick("1"));      // codeOne entries count per tag_id
        assertEquals("4/t4", pick("1"));      // y is used up, t11 and x are now at 0
        assertEquals("4/t4", pick("1"));      // -1 never runs out
        // The single pick took sdk 11 from 1 to 0, while sdk 4's -1 was never decremented.
        assertEquals(0, counters.getInt("1-11-num"));
        assertEquals(-1, counters.getInt("1-4-num"));
        // Slot "2" is absent from this config, so there is neither an entry nor availability.
        assertNull(AppConfigManager.instance.getAd("2"));
        assertFalse(AppConfigManager.instance.isAdAvailable("2"));
        // an sdk filter passes over the other entries to the one asked for
        assertEquals(4, AppConfigManager.instance.pickAd("1", "4", true).getSdk_id());
    }

    @Test
    public void laterConfigOfTheDayKeepsCountersOfUnchangedSlots() {
        // The day's first config gives slots 1 and 5 three uses each. The two picks below bring
        // each counter to 2.
        AdResp first = resp("{\"1\":{\"md5\":\"a\",\"sdk_list\":[{\"sdk_id\":11,\"tag_id\":\"t\",\"num\":3}]},"
                + "\"5\":{\"md5\":\"b\",\"sdk_list\":[{\"sdk_id\":4,\"tag_id\":\"f\",\"num\":3}]}}");
        BaseApp.getInstance().setAdResp(first);
        AppConfigManager.instance.resetAdNumbers(first.getAdsconf());
        pick("1");
        pick("5");
        // The second config keeps slot 1's md5 "a", changes slot 5's md5 and raises its num to 9,
        // and adds slot 7.
        AdResp second = resp("{\"1\":{\"md5\":\"a\",\"sdk_list\":[{\"sdk_id\":11,\"tag_id\":\"t\",\"num\":3}]},"
                + "\"5\":{\"md5\":\"c\",\"sdk_list\":[{\"sdk_id\":4,\"tag_id\":\"f\",\"num\":9}]},"
                + "\"7\":{\"md5\":\"d\",\"sdk_list\":[{\"sdk_id\":4,\"tag_id\":\"g\",\"num\":2}]}}");
        // The slots are compared by md5 between the old and the new config: an unchanged slot
        // keeps its used-up count, and a changed or new slot starts from its new num.
        AppConfigManager.instance.updateAdNumbers(first.getAdsconf(), second.getAdsconf());

        SPUtils counters = SPUtils.getInstance(PrefKeys.adConfigKey);
        assertEquals(2, counters.getInt("1-11-num"));   // same md5: the used count stays used
        assertEquals(9, counters.getInt("5-4-num"));    // changed md5: reset to the new number
        assertEquals(2, counters.getInt("7-4-num"));    // new slot
        // A changed slot also has its rotation index put back to 0.
        assertEquals(0, counters.getInt("5-index"));
    }

    @Test
    public void rewardSlotsWaitForTheirTimesAndCredits() {
        // Both slots have empty sdk lists. This test only checks the time and credit gates of
        // isAdAvailable and canShowAd, not the entries.
        BaseApp.getInstance().setAdResp(resp("{\"2\":{\"md5\":\"a\",\"sdk_list\":[]},\"3\":{\"md5\":\"b\",\"sdk_list\":[]}}"));
        assertTrue(AppConfigManager.instance.isAdAvailable("2"));
        // A selected-switch time one minute ahead means the window is open, and slot 2 is held
        // back while it lasts.
        SPUtils.getInstance().put(PrefKeys.videoSelectedSwitchKey, System.currentTimeMillis() + 60000);
        assertFalse(AppConfigManager.instance.canShowAd("2"));

        // Slot 3 is held back while download credits remain (2 here) and is shown at 0 credits. A
        // freeTimeKey one minute ahead then holds it back again. Slot 1 is not gated by either
        // key.
        SPUtils.getInstance().put(PrefKeys.videoDownloadCountKey, 2);
        assertFalse(AppConfigManager.instance.canShowAd("3"));
        SPUtils.getInstance().put(PrefKeys.videoDownloadCountKey, 0);
        assertTrue(AppConfigManager.instance.canShowAd("3"));
        SPUtils.getInstance().put(PrefKeys.freeTimeKey, System.currentTimeMillis() + 60000);
        assertFalse(AppConfigManager.instance.canShowAd("3"));
        assertTrue(AppConfigManager.instance.canShowAd("1"));
    }

    @Test
    public void rewardAfterAnOfflineStartSetsTheSdksUpAndAnUnknownSdkRewardsAtOnce() {
        // Gives slot 3 an app id and a code under adspos, and one sdk 11 entry with no use limit
        // (num -1).
        BaseApp.getInstance().setAdResp(new Gson().fromJson("{\"adspos\":{\"fnmob\":{\"app_id\":\"f\",\"value\":{\"3\":\"r\"}}},"
                + "\"adsconf\":{\"3\":{\"sdk_list\":[{\"sdk_id\":11,\"num\":-1}]}}}", AdResp.class));
        // a fresh start: nothing set up
        ReflectionHelpers.setStaticField(FnAdSDK.class, "config", null);
        // Clearing FnAdSDK's static config and the initialized flag makes the process look freshly
        // started.
        AdManager.instance.initialized = false;
        ConnectivityManager network = BaseApp.getInstance().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // initAdSdks runs with no active network. The old network info is put back afterwards, so
        // that the reward request below can do the setup.
        shadowOf(network).setActiveNetworkInfo(null);
        AdManager.instance.initAdSdks();
        shadowOf(network).setActiveNetworkInfo(online);

        BeianActivity activity = Robolectric.buildActivity(BeianActivity.class).setup().get();
        AdResp.AdBean ad = AppConfigManager.instance.getAd("3");
        List<Integer> results = new ArrayList<>();
        // the first request sets the SDKs up, the next one plays
        AdManager.instance.showRewardVideo(activity, ad, "3", results::add);
        // The first request does the setup and the second one plays. After 4 s of looper time
        // exactly one reward result, 1, has arrived.
        AdManager.instance.showRewardVideo(activity, ad, "3", results::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Collections.singletonList(1), results);

        // Zeroing lastRewardTime keeps the next request from being dropped as a quick repeat of
        // the previous one.
        AdManager.instance.lastRewardTime = 0L;
        // sdk 7 has no setup here: the callback gets 1 straight away, and the activity's loading
        // dialog is not left showing.
        AdManager.instance.showRewardVideo(activity, new Gson().fromJson("{\"sdk_id\":7}", AdResp.AdBean.class), "3", results::add);
        assertEquals(Arrays.asList(1, 1), results);
        assertFalse(ReflectionHelpers.<Dialog>getField(activity, "loadingDialog").isShowing());
    }

    @Test
    public void slotEightInterstitialWaitsTheSysConfHoliday() {
        Gson gson = new Gson();
        // Slot 8 uses sdk 11 with no limit, and sys conf sets insertad_holiday to 60 seconds.
        BaseApp.getInstance().setAdResp(gson.fromJson("{\"adspos\":{\"fnmob\":{\"app_id\":\"f\","
                + "\"value\":{\"8\":\"i\"}}},\"adsconf\":{\"8\":{\"sdk_list\":[{\"sdk_id\":11,\"num\":-1}]}}}",
                AdResp.class));
        BaseApp.getInstance().setSysConf(gson.fromJson("{\"insertad_holiday\":60}", XgloSysConf.class));
        AdManager.instance.initAdSdks();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long start = System.currentTimeMillis();
        // On slot 8, showBannerAd opens a dialog. The second call falls inside the holiday, so
        // only one dialog is shown. The holiday end is stored under insertScreenIntervalKey, at
        // least start + 60000 ms.
        AdManager.instance.showBannerAd(activity, new FrameLayout(activity), "8");
        AdManager.instance.showBannerAd(activity, new FrameLayout(activity), "8");   // within the holiday
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(SPUtils.getInstance().getLong(PrefKeys.insertScreenIntervalKey) >= start + 60000);

        // Moving the stored end 1 ms into the past ends the holiday, so the next call shows a
        // second dialog.
        SPUtils.getInstance().put(PrefKeys.insertScreenIntervalKey, System.currentTimeMillis() - 1);
        AdManager.instance.showBannerAd(activity, new FrameLayout(activity), "8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
