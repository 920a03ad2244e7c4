/*
 * Tests the settings screen: the version label and upgrade check, the agreement rows and their
 * dependence on a switch module, and cache clearing behind a confirm dialog. It also covers the
 * channel toast behind repeated taps, the restart row and the filing-site page. Tests that need
 * server config open settings the way a user would. They launch the main screen first, so its
 * switch load and daily upgrade check run, and then follow the Mine tab's settings row. The other
 * tests build SetActivity directly. Only openSettings assigns server, so the after hook stops a
 * server only when a test started one.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.BaseApp;
import com.CacheConfig;
import com.TestSupport;
import com.dialog.UpgradeDialog;
import com.zalrerex.xfeshg.KeyActivity;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app from its launcher (which loads the switch list) and taps the Mine tab's settings row. */
    private SetActivity openSettings(File data) throws Exception {
        server = ApiServer.start(18080, data);
        MainActivity main = TestSupport.launchMain();
        // Builds SetActivity from the intent the settings row fired, so it starts with the same
        // extras a real tap would give it.
        return Robolectric.buildActivity(SetActivity.class, TestSupport.tapMineRow(main, R.id.miSetting)).setup().get();
    }

    private static List<Dialog> upgradeDialogs() {
        // Filters every dialog shown so far in the test, in show order, so each upgrade prompt
        // counts even after it is dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).collect(Collectors.toList());
    }

    @Test
    public void settingsFromMineTabCheckUpdateAndOpenAgreements() throws Exception {
        SetActivity set = openSettings(new File("stubs/data"));
        assertEquals("1.0.0", set.tvVersionName.getText().toString());

        // the main screen's daily check shows the upgrade once; the button shows it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitUntil(() -> upgradeDialogs().size() == 1, 10000);
        set.findViewById(R.id.rlCheck).performClick();
        // The button creates a second UpgradeDialog instead of re-showing the first one.
        assertEquals(2, upgradeDialogs().size());
        assertTrue(upgradeDialogs().get(1).isShowing());

        assertEquals(View.VISIBLE, set.rlPrivate.getVisibility());
        set.rlProtocol.performClick();
        Intent page = shadowOf(set).getNextStartedActivity();
        assertEquals(KeyActivity.class.getName(), page.getComponent().getClassName());
        // Both agreement rows open KeyActivity with a URL taken from CacheConfig and a title extra
        // for the page.
        assertEquals(CacheConfig.instance.loginProtocolUrl(), page.getStringExtra("url"));
        assertEquals("用户协议", page.getStringExtra("tpl_name"));
        set.rlPrivate.performClick();
        page = shadowOf(set).getNextStartedActivity();
        assertEquals(CacheConfig.instance.privacyPolicyUrl(), page.getStringExtra("url"));
        assertEquals("隐私协议", page.getStringExtra("tpl_name"));
    }

    @Test
    public void agreementRowsHiddenWhenPrivacyModuleClosed() throws Exception {
        SetActivity set = openSettings(TestSupport.data("switch.json", switches -> switches
                .replace("{\"module_id\": 6, \"is_open\": 1}", "{\"module_id\": 6, \"is_open\": 0}")));
        assertEquals(View.GONE, set.rlProtocol.getVisibility());
        assertEquals(View.GONE, set.rlPrivate.getVisibility());
    }

    @Test
    public void clearCacheCancelKeepsAndClearDeletes() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        File cached = new File(set.getCacheDir(), "a.tmp");
        // The second file lives under _hc in the external files dir, and clearing must remove it
        // as well as the internal cache file.
        File hc = new File(BaseApp.getInstance().getExternalFilesDir(""), "_hc/b.ts");
        hc.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() && hc.createNewFile());

        set.findViewById(R.id.rlClear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists() && hc.exists());

        set.findViewById(R.id.rlClear).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvSure).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(cached.exists() || hc.exists());
        // Clearing deletes the files but leaves the _hc directory in place.
        assertTrue(hc.getParentFile().isDirectory());
        assertEquals("缓存清理成功", TestSupport.latestToastText());
    }

    @Test
    public void fourTapsWithinThreeSecondsShowChannel() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // a device has been up for a while: the empty tap window lies far back
        looper.idleFor(Duration.ofSeconds(4));
        // three taps, then a fourth 3.1 s after the first
        for (int gap : new int[]{0, 1000, 1000, 1100}) {
            looper.idleFor(Duration.ofMillis(gap));
            set.findViewById(R.id.rlLook).performClick();
        }
        // Taps fell at 4.0, 5.0, 6.0 and 7.1 s on the looper clock; first to fourth spans 3.1 s,
        // just over the three-second window, so no toast yet.
        assertNull(TestSupport.latestToastText());
        // now the last four taps lie within 2.6 s
        looper.idleFor(Duration.ofMillis(500));
        // This fifth tap at 7.6 s makes the latest four 5.0, 6.0, 7.1 and 7.6 s, which spans 2.6
        // s.
        set.findViewById(R.id.rlLook).performClick();
        // The toast reports the test-environment flag and the app's channel name.
        assertEquals("测试环境：false\n渠道号为：" + BaseApp.getInstance().getChannelName(),
                TestSupport.latestToastText());
    }

    @Test
    public void restartRelaunchesAppAndIcpRowShowsFilingSite() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The restart row starts LaunchActivity through the application with
        // FLAG_ACTIVITY_CLEAR_TASK, so the intent is read from the application's shadow, not the
        // activity's.
        set.findViewById(R.id.layoutRestart).performClick();
        Intent relaunch = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        set.findViewById(R.id.rlBeian).performClick();
        // Builds BeianActivity from the intent the filing row fired, and its WebView must have
        // loaded BEIAN_URL.
        BeianActivity beian = Robolectric.buildActivity(BeianActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals(BeianActivity.BEIAN_URL, shadowOf((WebView) beian.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
