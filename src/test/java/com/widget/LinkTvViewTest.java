/*
 * Tests casting from the detail player to a TV through LinkTvView: discovery and device choice,
 * playback state and progress polling, pause and play, seek, close, and the five-second discovery
 * timeout. Each setup clears DLNACastManager's bound contexts, sets up PlayerShadow, starts the
 * local API server and opens a detail screen whose player must be playing. connect then opens the
 * cast view and picks the first device, after which the selected device's fields are read by
 * reflection. Timers are advanced with idle, and changes made off the main thread are awaited with
 * waitUntil.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.BaseApp;
import com.PlayerShadow;
import com.TestSupport;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.blankj.utilcode.util.NetworkUtils;
import com.event.AdPlayEvent;
import com.peltedor.DetailActivity;
import com.zhongye.yc.yph.jj.R;

import org.fourthline.cling.support.model.TransportState;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.ApiServer;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class)
public class LinkTvViewTest {

    private ApiServer server;
    private ActivityController<DetailActivity> controller;
    private DetailActivity detail;
    private LinkTvView tv;

    @Before
    public void setUp() throws Exception {
        // earlier tests leave their activities bound to the casting stand-in; a fresh app starts unbound
        Set<Context> bound = ReflectionHelpers.getField(DLNACastManager.INSTANCE, "bound");
        // The set is copied first, so if unbinding removes a context from the set, the set being
        // iterated does not change.
        for (Context context : new ArrayList<>(bound)) {
            DLNACastManager.INSTANCE.unbindCastService(context);
        }
        PlayerShadow.host(BaseApp.getInstance(), 60000);
        server = ApiServer.start(18080, new File("stubs/data"));
        controller = TestSupport.openDetail(4);
        detail = controller.get();
        EventBus.getDefault().post(new AdPlayEvent(true));
        // Tests begin only once the detail player plays, so every cast starts from a playing
        // video.
        TestSupport.waitUntil(() -> detail.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING, 10000);
        tv = detail.linkTvView;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Object tvState(String field) {
        return ReflectionHelpers.getField(tv.selectedDevice, field);
    }

    /** Opens the cast view from the player's title bar, waits for discovery and taps the first TV. */
    private void connect() {
        detail.titleView.findViewById(R.id.ivLinkTv).performClick();
        // One second of looper time lets discovery list the device picked below.
        idle(1);
        ListView devices = tv.findViewById(R.id.lvDevices);
        // The click passes a freshly built row for position 0, the first device found.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The TV learns the length from the playlist on its own thread. */
    private void waitForTheTvToKnowTheLength() {
        TestSupport.waitUntil(() -> (long) tvState("durationSec") > 0, 5000);
    }

    @Test
    public void castPlaysTheCurrentVideoOnTheTvAndPollsItsProgress() {
        connect();
        assertEquals("已播放", TestSupport.latestToastText());
        assertEquals(View.VISIBLE, tv.linkLayout.getVisibility());
        assertEquals("客厅电视 (模拟)", tv.deviceNameText.getText().toString());
        assertEquals(detail.videoUri.replace("127.0.0.1", NetworkUtils.getIPAddress(true)), tvState("uri"));
        assertFalse(((String) tvState("uri")).contains("127.0.0.1"));
        // A selected play button marks the TV as playing.
        assertTrue(tv.playPauseButton.isSelected());

        waitForTheTvToKnowTheLength();
        idle(2);
        // Two seconds into a ten-second video, the position reads 00:02 and the bar shows 2 / 10 ×
        // 100 = 20.
        assertEquals("00:10", tv.durationText.getText().toString());
        assertEquals("00:02", tv.positionText.getText().toString());
        assertEquals(20, tv.progressBar.getProgress());
        // a TV was found: after 5 s only the search hint goes
        idle(3);
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertEquals(View.GONE, tv.selectLayout.getVisibility());
    }

    @Test
    public void reopeningListsTheTvsAgainThroughOneListenerAndLeavingStopsThePolling() {
        detail.titleView.findViewById(R.id.ivLinkTv).performClick();
        // Six seconds passes the five-second limit while a device is found, so the view stays open
        // for the reconnect that follows.
        idle(6);
        connect();
        // Connecting reopens the device list. Four more seconds, five in all with connect's one,
        // hide it again.
        assertEquals(View.VISIBLE, tv.selectLayout.getVisibility());
        idle(4);
        assertEquals(View.GONE, tv.selectLayout.getVisibility());
        // Reopening must not add a second discovery listener to the manager.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(DLNACastManager.INSTANCE, "listeners").size());
        assertTrue(tv.pollHandler.hasMessages(tv.pollHandler.pollWhat));
        controller.pause().stop().destroy();
        // Destroying the activity removes the queued progress polls.
        assertFalse(tv.pollHandler.hasMessages(tv.pollHandler.pollWhat));
    }

    @Test
    public void pauseAndPlayToggleTheTv() {
        connect();
        tv.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tv.playPauseButton.isSelected());
        // Each tap flips both the button's selection and the TV's transport state, first to paused
        // and then back to playing.
        assertEquals(TransportState.PAUSED_PLAYBACK, tvState("state"));

        tv.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tv.playPauseButton.isSelected());
        assertEquals(TransportState.PLAYING, tvState("state"));
    }

    @Test
    public void seekGoesToTheBarsShareOfTheLength() {
        connect();
        waitForTheTvToKnowTheLength();
        idle(1);
        tv.progressBar.setProgress(50);
        // Releasing the bar at 50 seeks to half of the ten-second length, which is five seconds.
        // Running progressTask polls at once, so the label shows 00:05 without waiting for a poll
        // interval.
        shadowOf(tv.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(tv.progressBar);
        tv.progressTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05", tv.positionText.getText().toString());
    }

    @Test
    public void closeStopsTheTvAndThePolling() {
        connect();
        idle(2);
        tv.closeLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tv.getVisibility());
        // Closing hides the view, stops the TV and removes queued polls.
        assertEquals(TransportState.STOPPED, tvState("state"));
        assertFalse(tv.pollHandler.hasMessages(tv.pollHandler.pollWhat));
        // disconnected: a poll gets no answer from the TV
        tv.progressTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The label keeps 00:02, the value from the last poll before closing.
        assertEquals("00:02", tv.positionText.getText().toString());
    }

    @Test
    public void noTvWithinFiveSecondsToastsAndCloses() {
        // the stand-in finds its TV only while a screen is bound to it
        DLNACastManager.INSTANCE.unbindCastService(detail);
        // With the screen unbound, discovery finds no device, so after five seconds the view
        // toasts and hides.
        detail.titleView.findViewById(R.id.ivLinkTv).performClick();
        idle(5);
        assertEquals("未检测到投屏设备", TestSupport.latestToastText());
        assertEquals(View.GONE, tv.getVisibility());
    }
}
