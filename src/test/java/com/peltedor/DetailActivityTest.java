/*
 * Drives DetailActivity for video 4 against ApiServer on port 18080, serving stubs/data.
 * PlayerShadow, set up through Robolectric's shadow config, hosts the episodes; the end-of-episode
 * step below treats them as 60 s long. The tests cover the reward gate and the daily limit,
 * episode choice with saved progress per episode, the pause banner, watch history and reopening,
 * and the speed controls. They also cover a restart answer, the slide check, and ck renewal
 * through the hls service. Each test starts the server and then calls TestSupport.launch and
 * openDetail(4). A test that wants to skip the gate calls windowOpen before launching, and serve
 * swaps in a rewritten data file.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.BaseApp;
import com.PlayerShadow;
import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.RestartDialog;
import com.dialog.SlideVerifyDialog;
import com.event.VideoSeekToPosition;
import com.http.apibean.XgloLastWatchVideo;
import com.other.AppConfigManager;
import com.other.CacheHelper;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.pp.hls;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import stubserver.ApiServer;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class, qualifiers = "h800dp")
public class DetailActivityTest {

    /**
     * serve replaces this server, so stop always closes the one running at that moment.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // The port is fixed, so the After method must stop this server before the next test binds
        // 18080 again.
        server = ApiServer.start(18080, new File("stubs/data"));
        PlayerShadow.host(BaseApp.getInstance(), 60000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Serves a copy of stubs/data with one file rewritten. */
    private void serve(String name, String json) throws Exception {
        // The old server is stopped first because the new one takes the same port. The lambda
        // ignores the old file content and returns json in its place.
        server.stop();
        server = ApiServer.start(18080, TestSupport.data(name, old -> json));
    }

    /** As a rewarded play leaves it: the selected-switch window is open, so the gate stays away. */
    private static void windowOpen() {
        // 600000 ms puts the window end ten minutes ahead of now.
        SPUtils.getInstance().put(PrefKeys.videoSelectedSwitchKey, System.currentTimeMillis() + 600000);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs every task that
        // falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void waitPlaying(DetailActivity detail, int collection) {
        // Polls for up to 10000 ms. %2F is the URL-encoded slash, so collection 1 has to match
        // "%2F4%2F1.m3u8", and the trailing ".m3u8" keeps it from matching collection 11.
        TestSupport.waitUntil(() -> detail.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING
                && detail.videoUri.contains("%2F4%2F" + collection + ".m3u8"), 10000);
    }

    @Test
    public void rewardGateThenTheEpisodePlaysThroughTheSignedLoopbackUrl() throws Exception {
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        // The fresh screen shows 12 episodes and the reward gate, with the player still idle.
        assertEquals("长安小院", detail.detailFg.tvTitle.getText().toString());
        assertEquals(12, detail.detailFg.adapter.getItemCount());
        assertEquals(View.VISIBLE, detail.playAdView.getVisibility());
        assertEquals(VideoView.STATE_IDLE, detail.videoView.getCurrentPlayState());

        long tapped = System.currentTimeMillis();
        detail.playAdView.findViewById(R.id.tvReward).performClick();
        // Four seconds of looper time let the reward video load, play and close.
        idle(4);
        waitPlaying(detail, 1);
        long played = System.currentTimeMillis();
        // Playback goes through a loopback proxy on BaseApp.port, with the source passed as src.
        // Fetching it gives status 200 and a body that starts with the playlist header.
        assertTrue(detail.videoUri.startsWith("http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src="));
        assertTrue(TestSupport.http(detail.videoUri, null).startsWith("200 #EXTM3U"));
        // the reward opened the selected-switch window (sys conf: 1800 s) when it closed, between the tap and the
        // play: the next episode plays without the gate
        long windowEnd = SPUtils.getInstance().getLong(PrefKeys.videoSelectedSwitchKey);
        // The window end is 1800000 ms after some moment between the tap and the start of play, so
        // it falls between tapped + 1800000 and played + 1800000.
        assertTrue(windowEnd >= tapped + 1800000 && windowEnd <= played + 1800000);
        detail.findViewById(R.id.ivNextSet).performClick();
        assertEquals(View.GONE, detail.playAdView.getVisibility());
        waitPlaying(detail, 2);
    }

    @Test
    public void dailyLimitKeepsTheGateShut() {
        // 50 videos watched today
        WatchHistory h = new WatchHistory();
        h.setUpdateTime(System.currentTimeMillis());
        // The same WatchHistory object is inserted 50 times with only its id changed (9000 to
        // 9049), all stamped with today's time.
        for (int i = 0; i < 50; i++) {
            h.setVideoId(9000 + i);
            HistoryDatabase.getInstance().insert(h);
        }
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        detail.playAdView.findViewById(R.id.tvReward).performClick();
        idle(4);
        // no reward ran: the gate stays and no selected-switch window opened
        assertEquals(View.VISIBLE, detail.playAdView.getVisibility());
        // -1 is SPUtils' default for a missing key, so no window was ever written.
        assertEquals(-1, SPUtils.getInstance().getLong(PrefKeys.videoSelectedSwitchKey));
    }

    @Test
    public void chooseNextAndAutoNextKeepProgressPerEpisode() {
        windowOpen();
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        waitPlaying(detail, 1);
        // Five seconds of play leave episode 1 at about 5000 ms, which the switch below saves.
        idle(5);

        detail.findViewById(R.id.tvChoiceSet).performClick();
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gvChoiceSet);
        // Grid item 3 is the fourth episode. Choosing it sets playPosition to 3 and first saves
        // episode 1's progress, which is checked to within 100 ms.
        shadowOf(grid).performItemClick(3);
        assertEquals(5000, AppConfigManager.instance.getPlayProgress(4, 1), 100);
        assertEquals(3, detail.detailFg.adapter.playPosition);
        waitPlaying(detail, 4);

        // the end of an episode plays the next one
        idle(61);
        waitPlaying(detail, 5);

        // back to the first episode from the list: it goes on where it was left
        detail.detailFg.rvEpisode.getChildAt(0).performClick();
        waitPlaying(detail, 1);
        assertTrue(detail.videoView.getCurrentPosition() >= 5000);
    }

    @Test
    public void pauseShowsTheBannerWritesHistoryAndReopeningRestoresTheEpisode() {
        windowOpen();
        TestSupport.launch();
        ActivityController<DetailActivity> first = TestSupport.openDetail(4);
        DetailActivity detail = first.get();
        waitPlaying(detail, 1);
        // The event selects list index 2, which is collection 3.
        EventBus.getDefault().post(new VideoSeekToPosition(2));
        waitPlaying(detail, 3);
        idle(5);

        // pause banner: slot "9" in portrait, "11" in landscape
        SPUtils ads = SPUtils.getInstance(PrefKeys.adConfigKey);
        // Pausing puts one banner into flPauseAd, and slot 9's rotation index moves to 1.
        detail.videoView.pause();
        idle(1);
        assertEquals(1, detail.flPauseAd.getChildCount());
        assertEquals(1, ads.getInt("9-index"));
        // sdk 4's feed ad: a tap and its × are reported, the × closes it
        TestSupport.adBox(detail.flPauseAd).getChildAt(0).performClick();
        TestSupport.adBox(detail.flPauseAd).getChildAt(1).performClick();
        assertEquals(View.GONE, detail.flPauseAd.getVisibility());
        TestSupport.waitUntil(() -> TestSupport.stat("ad:1") == 1 && TestSupport.stat("ad:2") == 1, 5000);
        detail.videoView.resume();
        // Once the qualifier turns landscape, a pause uses slot 11, and slot 9's index stays at 1.
        RuntimeEnvironment.setQualifiers("+land");
        detail.videoView.pause();
        assertEquals(1, ads.getInt("11-index"));
        assertEquals(1, ads.getInt("9-index"));

        // Tearing the activity down writes the history row: video 4, list index 2, and progress
        // near 5000 ms. It also caches the last-watch entry with the same progress.
        first.pause().stop().destroy();
        WatchHistory history = HistoryDatabase.getInstance().queryAll().get(0);
        assertEquals(4, history.getVideoId());
        assertEquals(2, history.getVideoPosition());
        assertEquals(5000, history.getCurrentPosition(), 100);
        XgloLastWatchVideo last = CacheHelper.getObject(BaseApp.getInstance(), XgloLastWatchVideo.class);
        assertEquals("长安小院 第3集", last.getTitle());
        assertEquals(history.getCurrentPosition(), last.getProgress());

        // Reopening restores index 2 and resumes collection 3 from its saved position.
        DetailActivity again = TestSupport.openDetail(4).get();
        assertEquals(2, again.detailFg.adapter.playPosition);
        waitPlaying(again, 3);
        assertTrue(again.videoView.getCurrentPosition() >= 5000);
    }

    @Test
    public void speedMenuFifteenSecondsAheadAndLongPress() {
        windowOpen();
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        waitPlaying(detail, 1);
        detail.findViewById(R.id.ivFastForward).performClick();
        // idle(0) runs the pending tasks without moving the clock, so the position reflects the
        // jump alone: 15000 ms.
        idle(0);
        assertEquals(15000, detail.videoView.getCurrentPosition(), 100);

        TextView tvSpeed = detail.findViewById(R.id.tvSpeed);
        tvSpeed.performClick();
        ViewGroup speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llSpeedList);
        // Child 3 of the speed list is the 1.5X entry, which sets both the player speed and the
        // label.
        speeds.getChildAt(3).performClick();
        assertEquals(1.5f, detail.videoView.getSpeed(), 0);
        assertEquals("1.5X", tvSpeed.getText().toString());

        // a long press plays at 2.5x until the finger is lifted, then the chosen speed again
        long now = SystemClock.uptimeMillis();
        // Holding ACTION_DOWN for one second of looper time raises the speed to 2.5x. ACTION_UP
        // restores the chosen 1.5x, not 1x.
        detail.controller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        idle(1);
        assertEquals(2.5f, detail.videoView.getSpeed(), 0);
        detail.controller.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1.5f, detail.videoView.getSpeed(), 0);
    }

    @Test
    public void restartAnswerBlocksPlayback() throws Exception {
        // That account's row carries restart 1. The stored account and password below make the app
        // log in as it.
        serve("users.json", "[{\"user_id\":1,\"account\":\"13800138000\",\"password\":\"abc12345\",\"restart\":1}]");
        // logged in as that user
        SPUtils.getInstance().put(PrefKeys.accountKey, "13800138000");
        SPUtils.getInstance().put(PrefKeys.passwordKey, "abc12345");
        windowOpen();
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        // The URI is filled first, then the restart dialog shows and the player never leaves
        // STATE_IDLE.
        TestSupport.waitUntil(() -> !detail.videoUri.isEmpty(), 10000);
        idle(1);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RestartDialog && d.isShowing()));
        assertEquals(VideoView.STATE_IDLE, detail.videoView.getCurrentPlayState());
    }

    @Test
    public void slideCheckComesFirstAndItsSuccessPlays() throws Exception {
        // With verify_every 0, the slide check comes before any URI is set. Passing it starts
        // episode 1 and clears isShowingCheck.
        serve("play.json", "{\"ck_seconds\":600,\"verify_every\":0}");
        windowOpen();
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SlideVerifyDialog, 10000);
        assertTrue(detail.isShowingCheck);
        assertEquals("", detail.videoUri);
        TestSupport.passSlideCheck();
        waitPlaying(detail, 1);
        assertFalse(detail.isShowingCheck);
    }

    @Test
    public void expiredCkIsRenewedThroughTheP2pServiceWithoutRestartingThePlayer() throws Exception {
        // A ck lifetime of 2 s with verify_every 20 lets the ck expire during play without calling
        // for a new slide check.
        serve("play.json", "{\"ck_seconds\":2,\"verify_every\":20}");
        windowOpen();
        TestSupport.launch();
        DetailActivity detail = TestSupport.openDetail(4).get();
        waitPlaying(detail, 1);
        String uri = detail.videoUri;
        Object bean = detail.currentVideoBean;
        // The sleep passes the 2 s ck lifetime in real time, and the idle then runs the looper
        // tasks that notice the expiry.
        Thread.sleep(3100);
        idle(2);
        // A renewed bean replaces the old one with isUpdateck set, while the URI and play state
        // are unchanged: the player was not restarted.
        TestSupport.waitUntil(() -> detail.currentVideoBean != bean, 10000);
        assertTrue(detail.currentVideoBean.isUpdateck());
        assertEquals(uri, detail.videoUri);
        assertEquals(VideoView.STATE_PLAYING, detail.videoView.getCurrentPlayState());
        // the P2P service sends the new ck for the player's source from now on
        Map<String, String> cks = ReflectionHelpers.getStaticField(hls.class, "cks");
        // The hls class keeps a static map from each vod_url to "video:collection:expire_time", so
        // the new ck is sent for the playing source.
        assertEquals("4:1:" + detail.currentVideoBean.getExpire_time(), cks.get(detail.currentVideoBean.getVod_url()));
    }
}
