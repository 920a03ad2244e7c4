/*
 * Covers the search screen against a stub API server restarted for every test. It exercises hot
 * words, delayed suggestions with a highlighted match, results split into typed tabs, the history
 * chips and their clear dialog, and the clear and search/cancel controls. Time is driven on the
 * paused main looper through idle, while network answers arrive off the looper and are awaited
 * with TestSupport.waitUntil. The helpers reach into the activity's views. row flushes pending
 * layout before fetching a RecyclerView holder, and tab selects a pager page and waits for its
 * first answer. chips renders the history flow layout as one space-separated string.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.TestSupport;
import com.adapter.MyPagerListAdapter;
import com.blankj.utilcode.util.GsonUtils;
import com.http.api.WordsRecommendApi;
import com.other.CacheHelper;
import com.other.db.SearchHistoryDao;
import com.other.xgltable.XgloSearchHistoryEntity;
import com.quarevex.SearchContentListFg;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Advances the main looper clock by ms and runs every task due within that span; idle(0) runs
     * only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Holders exist only after layout, so the looper is drained first; a position that is still
     * unbound gives a null holder and the call throws.
     */
    private static View row(RecyclerView list, int position) {
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static SearchContentListFg page(SearchActivity search, int position) {
        // Takes the fragment straight from the pager adapter, which must be a MyPagerListAdapter
        // holding SearchContentListFg pages.
        return (SearchContentListFg) ((MyPagerListAdapter) search.viewPager.getAdapter()).getItem(position);
    }

    /** The results page of a tab, once its first answer has arrived. */
    private static SearchContentListFg tab(SearchActivity search, int position) {
        search.viewPager.setCurrentItem(position);
        SearchContentListFg page = page(search, position);
        // Accepts either a non-empty list or a finished empty one, so a tab whose type has no
        // results still returns instead of timing out.
        TestSupport.waitUntil(() -> page.adapter != null && !page.loading
                && (!page.adapter.getData().isEmpty() || !page.hasMore), 10000);
        return page;
    }

    private static String chips(SearchActivity search) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < search.flSearchHistory.getChildCount(); i++) {
            out.append(((TextView) search.flSearchHistory.getChildAt(i)).getText()).append(' ');
        }
        // trim drops the trailing space, so no chips gives the empty string.
        return out.toString().trim();
    }

    @Test
    public void searchFromHomeSuggestsAWordAndListsItsResults() {
        MainActivity main = TestSupport.launchMain();
        // Waits until the launch has cached the hot words; the search screen then shows them, with
        // this word first.
        TestSupport.waitUntil(() -> !CacheHelper.getHotWords(main, WordsRecommendApi.Bean.class).isEmpty(), 10000);
        main.findViewById(R.id.tvHomeSearch).performClick();
        SearchActivity search = TestSupport.follow(main, SearchActivity.class);
        assertEquals("城市微光", search.hotSearchAdapter.getData().get(0).getTitle());
        // the top banner, slot "6"
        TestSupport.waitUntil(() -> search.rlAdContainer.getChildCount() > 0, 5000);

        search.etSearch.setText("城");
        // The 100 ms idle lets the suggestion delay expire so that the request goes out; its
        // answer is awaited separately.
        idle(100);
        TestSupport.waitUntil(() -> !search.suggestAdapter.getData().isEmpty(), 5000);
        row(search.rvSuggest, 0).performClick();
        assertEquals(View.VISIBLE, search.llResult.getVisibility());
        assertEquals("城市微光", tab(search, 0).adapter.getData().get(0).getTitle());
        // Picking a suggestion also records it as the only history chip.
        assertEquals("城市微光", chips(search));
    }

    @Test
    public void suggestionsWaitFor100MsAfterTheLastKeyAndHighlightIt() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.etSearch.setText("雨");
        idle(60);
        search.etSearch.setText("雨夜");
        idle(60);
        // Looper timeline: key at 0 ms, second key at 60 ms, clock now at 120 ms. The first key's
        // timer would have fired at 100 ms. The real 500 ms sleep gives any such request time to
        // answer, so an empty list shows that timer was dropped when the text changed.
        Thread.sleep(500);
        idle(0);
        assertTrue(search.suggestAdapter.getData().isEmpty());
        // 40 more ms bring the clock to 160 ms, exactly 100 ms after the last key, so the second
        // key's timer fires now.
        idle(40);
        TestSupport.waitUntil(() -> !search.suggestAdapter.getData().isEmpty(), 5000);
        Spanned title = (Spanned) ((TextView) row(search.rvSuggest, 0).findViewById(R.id.tvSuggestName)).getText();
        assertEquals("雨夜追踪", title.toString());
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span ends at 2, the length of the typed word, so only the matching prefix is
        // coloured.
        assertEquals(2, title.getSpanEnd(spans[0]));
        // The history block stays hidden while suggestions are listed.
        assertEquals(View.GONE, search.llSearchHistory.getVisibility());

        // no match: the empty hint
        search.etSearch.setText("无此片");
        idle(100);
        TestSupport.waitUntil(() -> search.rlSearchExtendEmpty.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void hotWordsSearchOrOpenTheDetailAndEachTabSearchesItsType() throws Exception {
        // Seeds the hot-word cache from the stub's own JSON before the screen is built, so the hot
        // list fills without launching the main screen.
        CacheHelper.putHotWords(BaseApp.getInstance(), GsonUtils.fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/data/hot_words.json")), "UTF-8"), GsonUtils.getListType(WordsRecommendApi.Bean.class)));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        row(search.rvHotSearch, 3).performClick();   // 星河, vod_id 0
        assertEquals(View.VISIBLE, search.llResult.getVisibility());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Each tab's page carries its search type in the fragment arguments, and the expected
            // string pairs every label with that type.
            tabs.append(search.xglotabLayout.getTabAt(i).getText()).append(page(search, i).getArguments().getInt("type")).append(' ');
        }
        assertEquals("全部0 电视剧2 电影1 综艺3 动漫4 ", tabs.toString());
        assertEquals("星河漫游者", tab(search, 2).adapter.getData().get(0).getTitle());
        // Tab 1 searches type 2, which has no stub result for this word, so it settles empty and
        // shows its empty text.
        assertEquals(View.VISIBLE, tab(search, 1).tvSearchEmpty.getVisibility());

        row(search.rvHotSearch, 0).performClick();   // 城市微光, vod_id 6
        // A hot word with a non-zero vod_id opens its detail instead of searching, yet it is still
        // recorded in history ahead of the earlier word.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(6, detail.getIntExtra("id", 0));
        assertEquals("城市微光 星河", chips(search));
    }

    @Test
    public void historyChipsShowTheTenNewestFirstWithRepeatsCollapsed() {
        // Twelve rows with create times 0 to 11 and contents w0 to w10; w10 is written twice (i =
        // 10 and 11), leaving eleven distinct words.
        for (int i = 0; i <= 11; i++) {
            XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
            entity.setCreateTime(i);
            entity.setContent("w" + Math.min(i, 10));
            SearchHistoryDao.getInstance().insert(entity);
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Newest first, repeats merged and capped at ten: w10 (latest time 11) leads, and w0 falls
        // off.
        assertEquals("w10 w9 w8 w7 w6 w5 w4 w3 w2 w1", chips(search));
        // a chip searches again and comes first; the oldest shown drops out
        search.flSearchHistory.getChildAt(5).performClick();
        // Chip 5 is w5. It now leads while the older w5 chip stays in the list, and w1 falls off
        // the end.
        assertEquals("w5 w10 w9 w8 w7 w6 w5 w4 w3 w2", chips(search));
    }

    @Test
    public void clearHistoryDialogCancelKeepsAndSureClears() {
        XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
        entity.setContent("w");
        SearchHistoryDao.getInstance().insert(entity);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.tvDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertEquals("w", chips(search));
        assertTrue(!dialog.isShowing());

        search.findViewById(R.id.tvDelete).performClick();
        // The second tap shows the same dialog instance again, so the activity keeps and reuses
        // it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvSure).performClick();
        assertEquals("", chips(search));
        assertEquals(View.GONE, search.rlSearchHistory.getVisibility());
        // opened again: nothing stored
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, search.rlSearchHistory.getVisibility());
    }

    @Test
    public void clearIconEmptiesTheWordSearchButtonSearchesAndCancelCloses() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.etSearch.setText("长安");
        assertEquals("搜索", search.tvSearch.getText().toString());
        // Index 2 of the compound drawables is the right-hand one, the clear icon that appears
        // while there is text.
        assertNotNull(search.etSearch.getCompoundDrawables()[2]);
        // An ACTION_UP one pixel from the right edge lands on the clear icon, and the touch
        // handler empties the field.
        search.etSearch.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                search.etSearch.getWidth() - 1, 1, 0));
        assertEquals("", search.etSearch.getText().toString());
        // With the field empty, the button label turns from search to cancel.
        assertEquals("取消", search.tvSearch.getText().toString());

        search.etSearch.setText("长安");
        search.tvSearch.performClick();
        assertEquals("长安小院", tab(search, 0).adapter.getData().get(0).getTitle());
        assertEquals("长安", chips(search));
        // After a search has run, the label reads cancel again, so the next click closes the
        // screen.
        assertEquals("取消", search.tvSearch.getText().toString());
        search.tvSearch.performClick();
        assertTrue(search.isFinishing());
    }
}
