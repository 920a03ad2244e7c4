/*
 * Checks the main screen's tab bar and its side features. Tabs switch which fragment is not
 * hidden, and EventBus events can select the rank tab or clear the Mine dot. The tests also cover
 * the double-back exit, the hot launch after a return from background and the last-watched bar. A
 * final test checks that ContainerActivity hosts the fragment class named by a Mine row. The shown
 * helper finds the visible tab by its hidden flag, so it assumes inactive tab fragments are hidden
 * rather than removed.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.BaseApp;
import com.ContainerActivity;
import com.TestSupport;
import com.event.HomeTabEvent;
import com.event.MineRedDot;
import com.http.apibean.XgloLastWatchVideo;
import com.other.CacheHelper;
import com.quarevex.HomeFg;
import com.quarevex.HomeItemFg;
import com.quarevex.HomePushFg;
import com.quarevex.MineFg;
import com.quarevex.TikTokFg;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first fragment in the manager's list that is not hidden, or null when there is
     * none.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragmentsAndEventsSelectRankTabAndShowDot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFg);
        assertTrue(activity.xglotab1.isSelected());

        activity.xglotab3.performClick();
        assertTrue(shown(activity) instanceof TikTokFg);
        activity.xglotab5.performClick();
        assertTrue(shown(activity) instanceof MineFg);
        assertFalse(activity.xglotab3.isSelected());

        // Sent while the Mine tab is showing. The event alone switches to tab 2 and shows a
        // HomeItemFg on RANK_CHANNEL.
        EventBus.getDefault().post(new HomeTabEvent(HomeTabEvent.TAB_RANK));
        Fragment rank = shown(activity);
        assertTrue(rank instanceof HomeItemFg);
        assertEquals(HomeItemFg.RANK_CHANNEL, ((HomeItemFg) rank).channelId);
        assertTrue(activity.xglotab2.isSelected());

        // no invite code yet: the Mine tab shows its dot until the event says otherwise
        assertEquals(View.VISIBLE, activity.xglotab5.dotView.getVisibility());
        EventBus.getDefault().post(new MineRedDot(false));
        assertEquals(View.GONE, activity.xglotab5.dotView.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast and keeps the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", TestSupport.latestToastText());
        assertFalse(activity.isFinishing());

        // a second press after more than 2 s only asks again
        Thread.sleep(2100);
        // Arrives 2100 ms after the first press, just past the two-second window, so it counts as
        // a new first press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // Comes at once after the previous press, inside the window, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnFromBackgroundIsAHotLaunch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping sets the app's background flag. The restart then starts LaunchActivity with
        // hotLaunch true.
        controller.pause().stop();
        assertTrue(BaseApp.getInstance().isBackground);
        controller.restart();
        Intent launch = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("hotLaunch", false));
    }

    @Test
    public void lastWatchedBarOpensDetailAndHides() {
        // The cached entry has video 7 and 125000 ms, which the bar shows as 02:05 (125 s is 2 min
        // 5 s).
        CacheHelper.putObject(BaseApp.getInstance(), new XgloLastWatchVideo(7, "星河漫游者 第2集", 125000));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.rlLastWatch.getVisibility());
        assertTrue(activity.tvLastWatch.getText().toString().contains("星河漫游者 第2集 02:05"));

        activity.rlLastWatch.performClick();
        // Tapping the bar opens DetailActivity with that video's id, 7.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("id", 0));

        // Ten seconds of looper time hide the bar on their own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, activity.rlLastWatch.getVisibility());
    }

    @Test
    public void noLastWatchedBarWithoutHistoryAndCloseHidesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no cached last-watch entry the bar starts hidden. It is forced visible only to test
        // that the close button hides it.
        assertEquals(View.GONE, activity.rlLastWatch.getVisibility());
        activity.rlLastWatch.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ivLastWatchClose).performClick();
        assertEquals(View.GONE, activity.rlLastWatch.getVisibility());
    }

    @Test
    public void containerActivityHostsTheFragmentNamedByClass() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The miShare row's intent names HomePushFg, which ContainerActivity places in
        // flContainer.
        Intent intent = TestSupport.tapMineRow(activity, R.id.miShare);
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof HomePushFg);
    }
}
