package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.BaseApp;
import com.PlayerShadow;
import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.event.VideoSeekToPosition;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;
import xyz.doikki.videoplayer.player.VideoView;

/** The detail's ads: reward gate (slot "2") and urge update ("4"); the pause banner and download credits are in DetailActivityTest and EpisodeDownloadTest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class)
public class DetailAdTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // sdk 4 has no code for slot "2" here, so its reward video fails to load
        server = ApiServer.start(18080, TestSupport.data("ad.json", ad -> ad.replace("\"2\": \"td_reward\", ", "")));
        PlayerShadow.host(BaseApp.getInstance(), 60000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static DetailActivity open() {
        TestSupport.launch();
        return TestSupport.openDetail(4).get();
    }

    private static boolean playing(DetailActivity detail) {
        return detail.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING;
    }

    /** Lets the ad SDK stand-ins load, then plays their 3 s reward video to the end. */
    private static void watch() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void rewardGateFallsThroughAFailingSdkAndMarksTheRewardedEpisode() throws Exception {
        DetailActivity detail = open();
        View reward = detail.playAdView.findViewById(R.id.tvReward);
        assertEquals(View.VISIBLE, detail.playAdView.getVisibility());
        // slot "2" starts with sdk 4, which fails: the episode plays without the reward mark
        reward.performClick();
        TestSupport.waitUntil(() -> playing(detail) && TestSupport.stat("ad:3") == 1, 10000);
        String mark = "CACHE_HOT_RANK_4_";
        assertFalse(SPUtils.getInstance().getBoolean(mark + detail.videosEntity.getMap_list().get(0).getCollection()));

        // the next episode meets the gate again; sdk 11's reward video plays, a second tap within 2 s is dropped
        EventBus.getDefault().post(new VideoSeekToPosition(1));
        assertEquals(View.VISIBLE, detail.playAdView.getVisibility());
        Thread.sleep(2000);
        reward.performClick();
        reward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.adBox(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(0).performClick();
        watch();
        TestSupport.waitUntil(() -> playing(detail) && TestSupport.stat("ad:4") == 1 && TestSupport.stat("ad:0") >= 2
                && TestSupport.stat("ad:1") == 1 && TestSupport.stat("ad:2") == 1, 10000);
        assertEquals(2, TestSupport.stat("ad:0"));
        assertTrue(SPUtils.getInstance().getBoolean(mark + detail.videosEntity.getMap_list().get(1).getCollection()));
    }

    @Test
    public void freeTimeSkipsTheGateAndTheUrgeToastFollowsItsReward() throws Exception {
        SPUtils.getInstance().put(PrefKeys.freeTimeKey, System.currentTimeMillis() + 60000);
        DetailActivity detail = open();
        // ad-free time: no reward gate
        TestSupport.waitUntil(() -> playing(detail), 10000);
        assertEquals(View.GONE, detail.playAdView.getVisibility());
        SPUtils.getInstance().remove(PrefKeys.freeTimeKey);

        // urge update: slot "4" is sdk 11's reward video, the toast comes when it closes; once used up, at once
        detail.detailFg.tvUrge.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saitv_sure).performClick();
        watch();
        assertEquals("已发送催更消息，作者会尽快更新", TestSupport.latestToastText());
        TestSupport.waitUntil(() -> TestSupport.stat("ad:4") == 1, 5000);
        SPUtils.getInstance(PrefKeys.adConfigKey).put("4-11-num", 0);
        ShadowToast.reset();
        detail.detailFg.tvUrge.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saitv_sure).performClick();
        assertEquals("已发送催更消息，作者会尽快更新", TestSupport.latestToastText());
    }
}
