/*
 * Checks the full-screen player activity under Robolectric, with PlayerShadow replacing the real
 * player. Most tests start it through play, which reads the private mVideoView into the shared
 * video field by reflection and waits for STATE_PLAYING; the history test builds its own
 * ActivityController instead. Every assertion on position, speed or URL then reads that field. The
 * first test downloads an episode from a local ApiServer and stops the server. It then opens the
 * stored copy through the Mine tab, so playback must be served by the app's local proxy from the
 * P2P cache.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.BaseApp;
import com.ContainerActivity;
import com.PlayerShadow;
import com.TestSupport;
import com.dialog.SlideVerifyDialog;
import com.other.UrlUtils;
import com.other.db.DownloadDb;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.quarevex.DownloadFg;
import com.widget.MineVideoController;
import com.zhongye.yc.yph.jj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.ApiServer;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class)
public class FullScreenActivityTest {

    /**
     * Holds the player of the activity under test. It is overwritten by each play call and by the
     * history test, so it always refers to the latest activity built.
     */
    private VideoView video;

    @Before
    public void setUp() {
        // Runs before each test. The 60000 passed here is the duration the history test later
        // finds in the saved row, and the seek targets below lie inside it.
        PlayerShadow.host(BaseApp.getInstance(), 60000);
    }

    /**
     * Builds and sets up the activity, then polls for up to 5000 ms until the player reports
     * STATE_PLAYING, so assertions never race the start of playback.
     */
    private FullScreenActivity play(Intent intent) {
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        video = ReflectionHelpers.getField(full, "mVideoView");
        TestSupport.waitUntil(() -> video.getCurrentPlayState() == VideoView.STATE_PLAYING, 5000);
        return full;
    }

    private FullScreenActivity play(XgloVideoDownloadEntity entity) {
        // The entity travels as the "videoDownloadEntry" extra, the same key the history test uses
        // when it builds the intent itself.
        return play(new Intent(BaseApp.getInstance(), FullScreenActivity.class).putExtra("videoDownloadEntry", entity));
    }

    /**
     * Builds the same stored episode each time: video 4, video_position 1, with a URL on the stub
     * server's port 18080. Only orginal_url varies, and the history test passes an empty one.
     */
    private static XgloVideoDownloadEntity episode(String orginalUrl) {
        XgloVideoDownloadEntity entity = new XgloVideoDownloadEntity();
        entity.setId(4);
        entity.setName("长安小院");
        entity.setComplete_name("长安小院 第2集");
        entity.setVideoType(2);
        entity.setVideo_position(1);
        entity.setUrl("http://localhost:18080/media/4/2.m3u8");
        entity.setOrginal_url(orginalUrl);
        return entity;
    }

    @Test
    public void storedDownloadPlaysFullScreenFromTheP2pCacheWithTheServerStopped() throws Exception {
        String local;
        // Serves stubs/data on 18080, the port the stub host and episode URLs point at, and only
        // for the download phase.
        ApiServer server = ApiServer.start(18080, new File("stubs/data"));
        try {
            DetailActivity detail = TestSupport.openDetail(4).get();
            // the P2P cache outlives the JVM: an earlier run's download must not stand in for this one
            for (File stored : new File(System.getProperty("java.io.tmpdir"), "p2p_cache").listFiles()) {
                stored.delete();
            }
            // Requests the download of the first map_list entry. The app first shows a
            // SlideVerifyDialog, which must be passed before the download row is written.
            detail.apiVideoDownloadVod(detail.videosEntity.getMap_list().get(0), 0);
            TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SlideVerifyDialog, 10000);
            TestSupport.passSlideCheck();
            TestSupport.waitUntil(() -> !DownloadDb.getDao().queryAll().isEmpty(), 10000);
            // The URL the player is expected to receive: the app's local proxy on BaseApp.port,
            // with the stored original URL encoded into the src parameter.
            local = "http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src="
                    + UrlUtils.encode(DownloadDb.getDao().queryAll().get(0).getOrginal_url());
            // The server is stopped only once the proxy's playlist references /cache?name=
            // entries, that is, once segments are held locally. The wait can take up to 20 s.
            TestSupport.waitUntil(() -> TestSupport.http(local, null).contains("/cache?name="), 20000);
        } finally {
            // Stopping in finally leaves nothing listening on 18080 for the rest of the test, so
            // any segment that plays can only come from the cache.
            server.stop();
        }

        // Mine tab -> downloads row -> the stored episode
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent comes from tapping the miDownload row on the Mine tab. It names the fragment
        // ContainerActivity places in flContainer, here a DownloadFg.
        ContainerActivity list = Robolectric.buildActivity(ContainerActivity.class,
                TestSupport.tapMineRow(main, R.id.miDownload)).setup().get();
        DownloadFg downloads = (DownloadFg) list.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // Clicking the first stored row starts FullScreenActivity. play receives that intent from
        // the list activity's shadow.
        downloads.rvDownload.findViewHolderForAdapterPosition(0).itemView.performClick();
        play(shadowOf(list).getNextStartedActivity());

        assertTrue(video.isFullScreen());
        // The player was handed the proxy URL, not the stored localhost:18080 URL.
        assertEquals(local, ReflectionHelpers.getField(video, "mUrl"));
        String playlist = TestSupport.http(local, null);
        // Takes the first segment line. indexOf finds the first "/cache?name=" and the split keeps
        // the rest of that line. For example, "...\n/cache?name=a\n/cache?name=b" yields
        // "/cache?name=a".
        String segment = playlist.substring(playlist.indexOf("/cache?name=")).split("\n")[0];
        // TestSupport.http's text starts with the status line, so "200 " shows the segment was
        // served with the stub server down.
        assertTrue(TestSupport.http("http://127.0.0.1:" + BaseApp.port + segment, null).startsWith("200 "));
    }

    /**
     * Idles the main looper after the seek and again after the click, so each step is applied
     * before the next and before the position is read.
     */
    private void seekThenFastForward(FullScreenActivity full, long position) {
        video.seekTo(position);
        shadowOf(Looper.getMainLooper()).idle();
        full.findViewById(R.id.ivFastForward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fastForwardJumpsFifteenSecondsButNotPastTheEnd() {
        FullScreenActivity full = play(episode("http://localhost:18080/media/4/2.m3u8"));
        // 10000 plus the 15000 jump gives 25000.
        seekThenFastForward(full, 10000);
        assertEquals(25000, video.getCurrentPosition());
        // 50000 plus 15000 would be 65000, past the 60000 duration. The position stays at 50000
        // instead of moving to the end.
        seekThenFastForward(full, 50000);
        assertEquals(50000, video.getCurrentPosition());
    }

    @Test
    public void longPressSpeedsUpAndLiftingRestoresTheChosenSpeed() {
        FullScreenActivity full = play(episode("http://localhost:18080/media/4/2.m3u8"));
        // tvSpeed opens a popup. Child 3 of its llSpeedList is the entry that sets 1.5.
        full.findViewById(R.id.tvSpeed).performClick();
        PopupWindow speeds = shadowOf(BaseApp.getInstance()).getLatestPopupWindow();
        ((ViewGroup) speeds.getContentView().findViewById(R.id.llSpeedList)).getChildAt(3).performClick();
        assertEquals(1.5f, video.getSpeed(), 0);

        MineVideoController controller = ReflectionHelpers.getField(full, "mController");
        // A DOWN at (100,100) with no move. One second of looper time turns it into a long press,
        // which raises the speed to 2.5 while it is held.
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2.5f, video.getSpeed(), 0);
        // Lifting restores the speed chosen from the list, 1.5, not a default.
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1.5f, video.getSpeed(), 0);
    }

    @Test
    public void backLeavesUnlessTheControlsAreLocked() {
        FullScreenActivity full = play(episode("http://localhost:18080/media/4/2.m3u8"));
        MineVideoController controller = ReflectionHelpers.getField(full, "mController");
        // While locked, back is swallowed and the activity keeps running. Once unlocked, the same
        // call finishes it.
        controller.setLocked(true);
        full.onBackPressed();
        assertFalse(full.isFinishing());

        controller.setLocked(false);
        full.onBackPressed();
        assertTrue(full.isFinishing());
    }

    @Test
    public void pauseWritesHistoryOnceSomethingWasPlayed() {
        // no original url: the stored url plays as it is
        XgloVideoDownloadEntity entity = episode("");
        // Uses the controller directly, because the test drives pause and resume itself and does
        // not wait for STATE_PLAYING.
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(BaseApp.getInstance(), FullScreenActivity.class).putExtra("videoDownloadEntry", entity)).setup();
        video = ReflectionHelpers.getField(controller.get(), "mVideoView");
        assertEquals(entity.getUrl(), ReflectionHelpers.getField(video, "mUrl"));
        // A pause before any playback time has passed writes no history row.
        controller.pause();
        assertTrue(HistoryDatabase.getInstance().queryAll().isEmpty());

        controller.resume();
        // Twenty seconds of looper time advance playback. The row written on the next pause
        // records 20000 as the current position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.pause();
        List<WatchHistory> history = HistoryDatabase.getInstance().queryAll();
        // Exactly one row, carrying the entity's id, complete name and video_position, plus the
        // 60000 duration set in setUp.
        assertEquals(1, history.size());
        assertEquals(4, history.get(0).getVideoId());
        assertEquals("长安小院 第2集", history.get(0).getName());
        assertEquals(1, history.get(0).getVideoPosition());
        assertEquals(20000, history.get(0).getCurrentPosition());
        assertEquals(60000, history.get(0).getDuration());
    }
}
