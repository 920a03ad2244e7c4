/*
 * Tests the upgrade check from start to finish against an ApiServer on port 18080. That server
 * serves either the default stubs/data folder or a copy whose upgrade.json comes from the UPGRADE
 * template. Each test calls start, which launches the app to its main screen and waits for the
 * start-up check. It then inspects the UpgradeDialog returned by shown, and checkFromSettings runs
 * the manual check through the Mine tab and the settings screen. stopServer runs after each test
 * and frees the port, so every test must go through start to set server.
 */
package com.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.other.AppConfigManager;
import com.peltedor.MainActivity;
import com.peltedor.SetActivity;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    /**
     * The format arguments are, in order, version_code, is_force and is_web. The {host} part is
     * not a format specifier and stays literal; the forced test expects it to arrive as
     * localhost:18080.
     */
    private static final String UPGRADE = "{\"version_code\":%d,\"is_force\":%d,\"is_web\":%d,\"intro\":\"修复已知问题\",\"url\":\"http://{host}/app.apk\"}";

    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app on data whose upgrade.json is upgrade (null: stubs/data) and waits for the start's check. */
    private MainActivity start(String upgrade) throws Exception {
        // The edit lambda ignores the old text and replaces the whole file with upgrade.
        server = ApiServer.start(18080, upgrade == null ? new File("stubs/data") : TestSupport.data("upgrade.json", old -> upgrade));
        MainActivity main = TestSupport.launchMain();
        // Advances the main looper's clock by one second so that work posted with a delay at start
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The daily-upgrade preference turning true is taken as the sign that the start's check
        // has finished. Preferences are fresh in each test, so it starts false.
        TestSupport.waitUntil(() -> SPUtils.getInstance().getBoolean(PrefKeys.instance.getDailyUpgradeDialogKey()), 10000);
        return main;
    }

    /** The upgrade dialog on screen, if any. */
    private static UpgradeDialog shown() {
        // The shown list can still hold dialogs that were dismissed, so isShowing filters them
        // out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpgradeDialog && dialog.isShowing()) {
                return (UpgradeDialog) dialog;
            }
        }
        return null;
    }

    private static void checkFromSettings(MainActivity main) {
        main.xglotab5.performClick();
        main.findViewById(R.id.miSetting).performClick();
        // follow fails the test unless the activity started last is SetActivity.
        SetActivity settings = TestSupport.follow(main, SetActivity.class);
        settings.findViewById(R.id.rlCheck).performClick();
    }

    @Test
    public void newerVersionAtStartDownloadsAndOpensTheInstaller() throws Exception {
        MainActivity main = start(null);
        // The default data advertises version 2. sameVersionIsShownOnce treats 1 as the app's own
        // version, so 2 is newer.
        assertEquals(2, AppConfigManager.instance.getUpgradeBean().getVersion_code());
        UpgradeDialog dialog = shown();
        assertTrue(((TextView) dialog.findViewById(R.id.tvDes)).getText().toString().startsWith("1. 新增短视频频道"));
        dialog.findViewById(R.id.xglotv_update).performClick();
        assertFalse(dialog.isShowing());

        // After the update click, the download dialog is the latest one shown.
        AppDownloadDialog download = (AppDownloadDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> download.downloaded, 10000);
        // The saved APK must match, byte for byte, what the server serves at the same URL.
        try (InputStream in = new URL("http://localhost:18080/app.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(download.apkFile.toPath()));
        }
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionIsShownOnce() throws Exception {
        // the app's own version: the server marks it is_same, shown at start, not again from settings
        MainActivity main = start(String.format(UPGRADE, 1, 0, 0));
        shown().dismiss();
        checkFromSettings(main);
        assertNull(shown());
    }

    @Test
    public void olderVersionFromSettingsIsTheLatest() throws Exception {
        // Version 0 is below the app's own version, so no dialog appears at start, and the
        // settings check reports through a toast instead.
        MainActivity main = start(String.format(UPGRADE, 0, 0, 0));
        assertNull(shown());
        checkFromSettings(main);
        assertNull(shown());
        assertEquals("已经是最新版本", TestSupport.latestToastText());
    }

    @Test
    public void startShowsItOncePerDayWhileSettingsAlwaysDo() throws Exception {
        start(null);
        shown().dismiss();
        // a second start the same day shows the notice in its place
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waiting for the privacy notice shows that the second start's dialog step has run before
        // the absence check.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PrivacyNoticeDialog), 10000);
        assertNull(shown());

        checkFromSettings(again);
        // The settings check ignores the once-per-day flag.
        assertNotNull(shown());
    }

    @Test
    public void forceHidesCancelIgnoresBackAndOpensTheWebLink() throws Exception {
        // Arguments 2, 1, 1 give a newer version, a forced upgrade and a web link.
        MainActivity main = start(String.format(UPGRADE, 2, 1, 1));
        UpgradeDialog dialog = shown();
        assertEquals(View.GONE, dialog.findViewById(R.id.xglotv_think).getVisibility());
        // A forced dialog must stay up after back.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.xglotv_update).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost:18080/app.apk", web.getDataString());
        // In web mode, the dialog stays on screen after opening the link.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void installedMarketIsOpenedInstead() throws Exception {
        MainActivity main = start(null);
        // the device has the market of sys conf's package_name
        ComponentName market = new ComponentName("com.example.appmarket", "com.example.appmarket.Main");
        // Registers a launcher activity for com.example.appmarket, so that the package manager
        // resolves the market as installed.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(market, filter);

        shown().findViewById(R.id.xglotv_update).performClick();
        assertEquals(market, shadowOf(main).getNextStartedActivity().getComponent());
        // Going to the market means no download dialog is opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppDownloadDialog);
    }
}
