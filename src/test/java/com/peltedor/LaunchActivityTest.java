/*
 * Runs the launch activity against a local ApiServer on 18080, started before and stopped after
 * every test. The tests cover several paths. A cold launch stores consent, the sys conf, a guest
 * token and the ad config in SPUtils and CacheHelper, then opens MainActivity. Refused consent on
 * a special channel starts nothing. An unanswered init reaches MainActivity after a timed delay.
 * Hot launches finish without starting another activity. Timed steps are reached by advancing the
 * main looper with idleFor.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.BaseApp;
import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.http.apibean.AdResp;
import com.google.gson.Gson;
import com.http.apibean.XgloSysConf;
import com.other.AdManager;
import com.other.AppConfigManager;
import com.other.CacheHelper;
import com.other.HttpUtils;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * One server per test. unansweredInitOpensMainAfterTenSeconds stops it early, before the
     * activity is built.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstLaunchStoresInitAndAdConfigAndOpensMain() {
        // Runs a cold launch and returns the activity it started next.
        Intent next = TestSupport.launch();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // no consent dialog outside the special channels; consent is stored silently
        assertTrue(SPUtils.getInstance().getBoolean(PrefKeys.agreePrivateKey));
        // sys conf from app/init, cached and kept in BaseApp; its host becomes the API host
        XgloSysConf cached = CacheHelper.getObject(BaseApp.getInstance(), XgloSysConf.class);
        assertNotNull(cached);
        // The stub's init points the API host at itself, so every later request in the launch
        // reaches the same server.
        assertEquals("http://localhost:18080/", cached.getHost_main());
        assertEquals(cached.getHost_main(), SPUtils.getInstance().getString(PrefKeys.hostMainApiKey));
        assertEquals(cached.getP2p_config_str(), SPUtils.getInstance().getString(PrefKeys.p2pConfigKey));
        // guest token and user id from the server
        String token = SPUtils.getInstance().getString(PrefKeys.appTokenKey);
        assertFalse(token.isEmpty());
        // The guest token is also installed as the EasyConfig "token" header, so later requests
        // send it.
        assertEquals(token, EasyConfig.getInstance().getHeaders().get("token"));
        assertTrue(SPUtils.getInstance().getInt(PrefKeys.userIdKey) > 0);
        // ad config: cached, and the day's first config set every slot's counters and rotation index
        assertNotNull(CacheHelper.getObject(BaseApp.getInstance(), AdResp.class));
        SPUtils ads = SPUtils.getInstance(PrefKeys.adConfigKey);
        // Per-slot values written into the adConfigKey preference file: the num counters for "1-4"
        // and "1-11" and the rotation index for "8". The daily flag, read with default true, is
        // false once the day's first config has been applied.
        assertEquals(-1, ads.getInt("1-4-num"));
        assertEquals(5, ads.getInt("1-11-num"));
        assertEquals(0, ads.getInt("8-index"));
        assertFalse(ads.getBoolean(PrefKeys.instance.getDailyConfigKey(), true));
        // switch list and launch counter
        assertNotNull(AppConfigManager.instance.getSwitchList());
        // The launch counter is expected to read 2 after this single cold launch.
        assertEquals(2, SPUtils.getInstance().getInt(PrefKeys.launchCountKey));
    }

    @Test
    public void refusedConsentOnSpecialChannelGoesNoFurther() {
        // Makes the launch code treat the device as a special channel, so the consent dialog is
        // shown instead of consent being stored silently.
        ShadowBuild.setManufacturer("Xiaomi");
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvProtocolDisagree).performClick();
        // Disagreeing finishes the activity within 2 s.
        TestSupport.waitUntil(() -> launch.get().isFinishing(), 2000);

        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        assertFalse(SPUtils.getInstance().getBoolean(PrefKeys.agreePrivateKey));
        // An empty token shows no guest login was attempted.
        assertEquals("", SPUtils.getInstance().getString(PrefKeys.appTokenKey));
    }

    @Test
    public void unansweredInitOpensMainAfterTenSeconds() {
        // Stops the stub before launching, so app/init gets no answer.
        server.stop();
        // the 3 s cloud-domain retry resolves its host to this machine, where nothing answers
        HttpUtils.client = HttpUtils.client.newBuilder()
                .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress())).build();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The failure toast appears within 10 s, but navigation waits for the timer below.
        TestSupport.waitUntil(() -> TestSupport.latestToastText() != null, 10000);
        assertTrue(TestSupport.latestToastText().startsWith("网络请求失败"));
        assertNull(shadowOf(launch.get()).getNextStartedActivity());

        // Ten further seconds of looper time make the activity open MainActivity anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hotLaunchShowsTheSplashAdThenFinishes() {
        SPUtils.getInstance().put(PrefKeys.agreePrivateKey, true);
        // An inline AdResp with one ad position block and one slot "1" holding a single sdk_list
        // entry. It is passed to BaseApp before initAdSdks runs.
        AdResp ads = new Gson().fromJson("{\"adspos\":{\"taodou\":{\"app_id\":\"a\",\"key\":\"k\",\"value\":{\"1\":\"s\"}}},"
                + "\"adsconf\":{\"1\":{\"md5\":\"m\",\"sdk_list\":[{\"sdk_id\":4,\"tag_id\":\"s\",\"num\":-1}]}}}", AdResp.class);
        BaseApp.getInstance().setAdResp(ads);
        AdManager.instance.initAdSdks();
        Intent hot = new Intent(BaseApp.getInstance(), LaunchActivity.class).putExtra("hotLaunch", true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, hot).setup().get();
        // Idling lets the splash ad view be added, giving exactly one child in flAdContainer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.flAdContainer.getChildCount());
        assertFalse(activity.isFinishing());

        // After four seconds of looper time the hot launch finishes without opening another
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hotLaunchWithoutSplashAdFinishesAtOnce() {
        Intent hot = new Intent(BaseApp.getInstance(), LaunchActivity.class).putExtra("hotLaunch", true);
        // No ad config is set in this test, and setup alone leaves the activity finishing. Ten
        // more seconds start nothing.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, hot).setup().get();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
