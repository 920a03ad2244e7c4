/*
 * Tests the short-video tab. The page in view plays through the tab's single VideoView, which
 * moves into that page's frame, and the tests cover what happens when a page scrolls away, the tab
 * is hidden or the last loaded page is reached. Player behaviour comes from PlayerShadow, set up
 * before each test, and the catalog comes from the local API server that openTab starts on given
 * data. Teardown stops that server, so each test calls openTab first. Tests read the fragment's
 * fields and, through reflection, the player's url and render scale.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.BaseApp;
import com.PlayerShadow;
import com.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.other.UrlUtils;
import com.peltedor.MainActivity;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.ApiServer;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class)
public class TikTokFgTest {

    private ApiServer server;
    private ActivityController<MainActivity> main;
    private TikTokFg fg;

    @Before
    public void setUp() {
        PlayerShadow.host(BaseApp.getInstance(), 60000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the short videos tab on the server's data and waits for the first page to play. */
    private void openTab(File data) throws Exception {
        server = ApiServer.start(18080, data);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().xglotab3.performClick();
        fg = main.get().tikTokFg;
        // Playback starts only after the catalog request, so the first page is awaited for up to
        // ten seconds.
        TestSupport.waitUntil(() -> state() == VideoView.STATE_PLAYING, 10000);
    }

    private int state() {
        return fg.videoView.getCurrentPlayState();
    }

    private void swipeTo(int position) {
        fg.rvTikTok.smoothScrollToPosition(position);
        // Three seconds of looper time lets the smooth scroll finish and the page selection
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void assertPlays(int position) {
        assertEquals(position, fg.curPosition);
        assertEquals(VideoView.STATE_PLAYING, state());
        // The single video view must have been moved into the flVideo frame of the selected page's
        // item view.
        assertSame(fg.layoutManager.findViewByPosition(position).findViewById(R.id.flVideo), fg.videoView.getParent());
        String src = UrlUtils.encode(fg.adapter.getItem(position).getMap_list().get(0).getVod_url());
        // The player's url carries the page's first source url, encoded with UrlUtils, as the src
        // parameter, followed directly by a ck parameter.
        assertTrue(((String) ReflectionHelpers.getField(fg.videoView, "mUrl")).contains("src=" + src + "&ck="));
    }

    private int scaleType() {
        // Walks from mRenderView to its renderView and then to that view's mMeasureHelper to read
        // the current screen scale.
        Object texture = ReflectionHelpers.getField(ReflectionHelpers.getField(fg.videoView, "mRenderView"), "renderView");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(texture, "mMeasureHelper"), "mCurrentScreenScale");
    }

    @Test
    public void selectedPagePlaysAndItsScaleFollowsTheVideoShape() throws Exception {
        openTab(new File("stubs/data"));
        // The default data yields eight videos.
        assertEquals(8, fg.adapter.getData().size());
        assertPlays(0);

        // Robolectric's player reports no frame size: the player's listener gets it as the player would
        fg.videoView.onVideoSizeChanged(720, 1280);
        assertEquals(VideoView.SCREEN_SCALE_CENTER_CROP, scaleType());
        fg.videoView.onVideoSizeChanged(1280, 720);
        assertEquals(VideoView.SCREEN_SCALE_DEFAULT, scaleType());

        swipeTo(1);
        assertPlays(1);
    }

    @Test
    public void releasedPageStops() throws Exception {
        openTab(new File("stubs/data"));
        // halfway between two later pages: the first leaves the screen, none is selected
        fg.rvTikTok.scrollBy(0, fg.rvTikTok.getHeight() * 3 / 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, fg.curPosition);
        assertEquals(VideoView.STATE_IDLE, state());
    }

    @Test
    public void hiddenTabDoesNotPlay() throws Exception {
        openTab(new File("stubs/data"));
        // Switching to the first tab pauses the player.
        main.get().xglotab1.performClick();
        assertEquals(VideoView.STATE_PAUSED, state());
        // back from another app while another tab shows
        main.pause().resume();
        assertEquals(VideoView.STATE_PAUSED, state());

        main.get().xglotab3.performClick();
        // Returning to the tab resumes playing.
        assertEquals(VideoView.STATE_PLAYING, state());
    }

    @Test
    public void nextPageLoadsAtTheLastVideo() throws Exception {
        // a catalog of two pages (the server pages by 10)
        openTab(TestSupport.data("catalog.json", json -> {
            JsonArray catalog = JsonParser.parseString(json).getAsJsonArray();
            // Appends copies of the first four entries with new vod_ids 100 to 103, making twelve
            // videos. At ten per page, the first page holds ten and the second holds two.
            for (int i = 0; i < 4; i++) {
                JsonObject copy = catalog.get(i).getAsJsonObject().deepCopy();
                copy.addProperty("vod_id", 100 + i);
                catalog.add(copy);
            }
            return catalog.toString();
        }));
        assertEquals(10, fg.adapter.getData().size());

        swipeTo(9);
        assertPlays(9);
        // Reaching position 9, the last loaded video, triggers the next page request, and the list
        // grows to twelve once the remaining two arrive.
        TestSupport.waitUntil(() -> fg.adapter.getData().size() == 12, 10000);
    }
}
