/*
 * Checks episode downloads from DetailActivity for video 4. With no credits left, a dialog offers
 * a reward video worth sys conf's 3 credits; with credits left the dialog is skipped. Each
 * download uses one credit and is followed by a slide check. Passing it stores a DownloadDb record
 * and shows up in the server's download count. Each test starts the server, launches, opens the
 * detail, and idles one second so that the episode rows exist before tapping.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.SlideVerifyDialog;
import com.dialog.VideoDownloadDialog;
import com.other.db.DownloadDb;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class EpisodeDownloadTest {

    private ApiServer server;
    private DetailActivity detail;

    @Before
    public void open() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
        TestSupport.launch();
        detail = TestSupport.openDetail(4).get();
        idle(1);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tapDownload(int position) {
        // position is the row index in the episode list, so 1 is the second episode.
        detail.detailFg.rvEpisode.getChildAt(position).findViewById(R.id.tvEpDownload).performClick();
    }

    /**
     * The credits count is kept in the default SPUtils store under videoDownloadCountKey.
     */
    private static int credits() {
        return SPUtils.getInstance().getInt(PrefKeys.videoDownloadCountKey);
    }

    @Test
    public void rewardGivesCreditsAndTheCheckedDownloadIsStoredAddedAndCounted() {
        tapDownload(1);
        VideoDownloadDialog dialog = (VideoDownloadDialog) ShadowDialog.getLatestDialog();
        TextView watch = dialog.findViewById(R.id.hdstv_sure);
        assertEquals("观看广告奖励下载次数3次", watch.getText().toString());
        // a second tap while the ad loads downloads nothing yet
        watch.performClick();
        // The second tap lands while the ad is still loading, so no download has been added yet.
        watch.performClick();
        assertNotEquals("已加入下载：第2集", TestSupport.latestToastText());
        // Four seconds let the reward play out and close, which closes the dialog and the loading
        // dialog.
        idle(4);
        assertFalse(dialog.isShowing());
        assertFalse(ReflectionHelpers.<Dialog>getField(detail, "loadingDialog").isShowing());
        // the reward gives sys conf's 3 credits and this download uses one
        assertEquals(2, credits());
        assertEquals("已加入下载：第2集", TestSupport.latestToastText());

        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SlideVerifyDialog, 10000);
        TestSupport.passSlideCheck();
        // Downloading waits for the slide check, and the server's stats count one download
        // afterwards.
        TestSupport.waitUntil(() -> TestSupport.http("http://localhost:18080/stats", null).contains("\"download\":1"), 10000);
        XgloVideoDownloadEntity record = DownloadDb.getDao().queryAll().get(0);
        assertEquals("长安小院 第2集", record.getComplete_name());
        assertEquals("http://localhost:18080/media/4/2.m3u8", record.getOrginal_url());
        // stream id and status come from the P2P service's answer
        assertEquals(32, ReflectionHelpers.<String>getField(record, "streamid").length());
        assertEquals(1, record.getStatus());
    }

    @Test
    public void creditsLeftSkipTheDialogAndOneIsUsed() {
        // One credit left: the tap downloads at once, leaves 0 credits, and still goes to the
        // slide check.
        SPUtils.getInstance().put(PrefKeys.videoDownloadCountKey, 1);
        tapDownload(2);
        assertEquals("已加入下载：第3集", TestSupport.latestToastText());
        assertEquals(0, credits());
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SlideVerifyDialog, 10000);
    }
}
