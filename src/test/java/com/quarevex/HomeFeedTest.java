/*
 * Checks the home screen's channel feed against a stub API server restarted for each test, on a
 * screen tall enough that every section is laid out. Helpers locate HomeFg as the first fragment
 * and wait for channel 0's HomeItemFg to hold data. They find a section by item type and optional
 * template id, and describe the next started activity as its class name plus its id extra. The
 * tests cover the banners and their feed ad, detail navigation, the search bar and section tips,
 * and the rank tabs. They also cover the watch-history block, which appears with three records but
 * not with two and is rebuilt when HomeFg.updateHomeHistory is set.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.TestSupport;
import com.http.apibean.HomeResultEntity;
import com.http.apibean.XgloBlockBean;
import com.http.apibean.XgloVideosEntity;
import com.other.AppUtils;
import com.peltedor.MainActivity;
import com.zalrerex.xfeshg.KeyActivity;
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
import java.util.List;

import stubserver.ApiServer;

/** A screen tall enough for the whole feed, so every section is bound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeFeedTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
        // the fast-tap guard keeps the last tap time of earlier tests in a static
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", -500L);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HomeFg home(MainActivity main) {
        // Assumes HomeFg is the first fragment held by the activity's fragment manager.
        return (HomeFg) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** Channel 0's feed once its sections have arrived. */
    private static HomeItemFg feed(MainActivity main) {
        HomeFg home = home(main);
        // Waits until the pager has a page and channel 0's adapter has data, then drains the
        // looper so the RecyclerView binds its rows before callers look them up.
        TestSupport.waitUntil(() -> home.pagerAdapter.getCount() > 0
                && !((HomeItemFg) home.pagerAdapter.getItem(0)).adapter.getData().isEmpty(), 10000);
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeItemFg) home.pagerAdapter.getItem(0);
    }

    private static int index(HomeItemFg feed, int type, int tplId) {
        List<HomeResultEntity> data = feed.adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // A negative tplId matches any template; otherwise the template id must match as well,
            // and the first matching position wins.
            if (data.get(i).getItemType() == type && (tplId < 0 || data.get(i).getTpl_id() == tplId)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(HomeItemFg feed, int type, int tplId) {
        // A missing section gives position -1, so no holder is found and the call throws.
        return feed.rvHomeItem.findViewHolderForAdapterPosition(index(feed, type, tplId)).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Consumes the next started intent; null means nothing has started since the last call,
        // and a missing id extra reads as 0.
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getIntExtra("id", 0);
    }

    @Test
    public void launchShowsChannelFeedWithAdsAndATapOpensTheDetail() {
        MainActivity main = TestSupport.launchMain();
        HomeItemFg feed = feed(main);
        assertEquals(4, home(main).tlHome.getTabCount());
        assertEquals("电影", home(main).tlHome.getTabAt(1).getText());

        // slot "5" is configured: the feed ad joins the server's five banners at index 1
        List<XgloBlockBean> banners = feed.adapter.getData().get(0).getBlockList();
        assertEquals(6, banners.size());
        assertTrue(banners.get(1).getFeedAd());
        // The ad section's container fills asynchronously, so the test waits for its children.
        ViewGroup ad = row(feed, HomeResultEntity.ITEM_AD_INFO, -1).findViewById(R.id.flAdContainer);
        TestSupport.waitUntil(() -> ad.getChildCount() > 0, 5000);

        HomeResultEntity two = feed.adapter.getData().get(index(feed, HomeResultEntity.ITEM_VIDEO_TWO, -1));
        row(feed, HomeResultEntity.ITEM_VIDEO_TWO, -1).findViewById(R.id.xglolayoutVideo2).performClick();
        // The second video of the two-video section opens DetailActivity with that video's vod_id
        // as the id extra.
        assertEquals("com.peltedor.DetailActivity " + two.getVideos().get(1).getVod_id(), started(main));
    }

    @Test
    public void withoutSlot5NoAdJoinsAndTheWebBannerOpensItsPage() {
        // Built directly rather than through the launcher, so slot "5" has no configuration and
        // the banners stay as the server's five.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeItemFg feed = feed(main);
        List<XgloBlockBean> banners = feed.adapter.getData().get(0).getBlockList();
        assertEquals(5, banners.size());
        assertFalse(banners.get(1).getFeedAd());

        // The banner view's first child is its ViewPager; page 4, the last of the five, is a web
        // banner.
        ViewPager pager = (ViewPager) ((ViewGroup) row(feed, HomeResultEntity.ITEM_BANNER, -1).findViewById(R.id.xgloxBanner)).getChildAt(0);
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(4).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(KeyActivity.class.getName(), web.getComponent().getClassName());
        // The banner's URL is passed unchanged to KeyActivity as the url extra.
        assertEquals("http://localhost:18080/guide.html", web.getStringExtra("url"));
    }

    @Test
    public void searchBarOpensSearchAndOnlyTemplate9TipSelectsTheRankTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeItemFg feed = feed(main);
        home(main).getView().findViewById(R.id.tvHomeSearch).performClick();
        // The search page is started without an id, so the extra reads 0.
        assertEquals("com.peltedor.SearchActivity 0", started(main));

        row(feed, HomeResultEntity.ITEM_TITLE, 1).findViewById(R.id.xglotvTitleTip).performClick();
        // The template 1 tip leaves the first bottom tab selected; only the template 9 tip moves
        // the selection to the second tab.
        assertTrue(main.xglotab1.isSelected());
        row(feed, HomeResultEntity.ITEM_TITLE, 9).findViewById(R.id.xglotvTitleTip).performClick();
        assertTrue(main.xglotab2.isSelected());
    }

    @Test
    public void rankTabsSwitchTheRowsAndARowOpensItsVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeItemFg feed = feed(main);
        List<XgloBlockBean> tabs = feed.adapter.getData().get(index(feed, HomeResultEntity.ITEM_HOT_SEARCH, -1)).getBlockList();
        View block = row(feed, HomeResultEntity.ITEM_HOT_SEARCH, -1);
        RecyclerView tabList = block.findViewById(R.id.rvRankTab);
        RecyclerView rows = block.findViewById(R.id.rvHotSearch);
        // Each rank tab is labelled with its block's block_name.
        assertEquals(tabs.get(1).getBlock_name(), text(tabList.getChildAt(1), R.id.tvRankTab));

        tabList.getChildAt(1).performClick();
        // The row update after a tab click is posted, so the looper is drained before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        XgloVideosEntity first = tabs.get(1).getVod_list().get(0);
        assertEquals(first.getTitle(), text(rows.getChildAt(0), R.id.tvTitle));
        rows.getChildAt(0).performClick();
        assertEquals("com.peltedor.DetailActivity " + first.getVod_id(), started(main));
    }

    @Test
    public void historyBlockShowsTheThreeLatestAndOpensThem() {
        TestSupport.watched(1, 1, 0, 0, 0);
        TestSupport.watched(2, 1, 0, 0, 0);
        // This record's 125000 ms of progress renders as 02:05 in the block.
        TestSupport.watched(3, 1, 0, 125000, 600000);
        // Record 4 is the series; its episode index 2 shows as episode 3.
        TestSupport.watched(4, 2, 2, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeItemFg feed = feed(main);
        // With three or more records, the history section sits at index 1, right after the banner
        // section.
        assertEquals(1, index(feed, HomeResultEntity.ITEM_HISTORY, -1));
        View block = row(feed, HomeResultEntity.ITEM_HISTORY, -1);
        // films show the time watched, series the episode reached (0-based index)
        assertEquals("片4 看至3集 片3 已看02:05 片2", text(block, R.id.tvTitle) + " " + text(block, R.id.tvDes) + " "
                + text(block, R.id.tvTitle2) + " " + text(block, R.id.tvDes2) + " " + text(block, R.id.tvTitle3));

        block.findViewById(R.id.layoutMore).performClick();
        assertEquals("com.peltedor.HistoryActivity 0", started(main));
        block.findViewById(R.id.layoutVideo).performClick();
        assertEquals("com.peltedor.DetailActivity 4", started(main));
        // a second tap within 500 ms is dropped
        block.findViewById(R.id.layoutVideo2).performClick();
        assertNull(started(main));
        // Half a second of looper time passes the fast-tap guard, so the next tap goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        block.findViewById(R.id.layoutVideo2).performClick();
        assertEquals("com.peltedor.DetailActivity 3", started(main));
    }

    @Test
    public void historyBlockNeedsThreeAndIsRebuiltWhenFlagged() {
        TestSupport.watched(1, 1, 0, 0, 0);
        TestSupport.watched(2, 1, 0, 0, 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeItemFg feed = feed(main.get());
        assertEquals(-1, index(feed, HomeResultEntity.ITEM_HISTORY, -1));

        // back from a detail that wrote a history
        TestSupport.watched(3, 1, 0, 0, 0);
        // The flag asks HomeFg to rebuild the history on its next resume; pause then resume
        // triggers that, and the flag is cleared once it is used.
        HomeFg.updateHomeHistory = true;
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeFg.updateHomeHistory);
        // With the third record added, the block now appears, led by the newest record, video 3.
        assertEquals("片3", text(row(feed, HomeResultEntity.ITEM_HISTORY, -1), R.id.tvTitle));
    }
}
