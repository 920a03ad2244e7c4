/*
 * Checks the watch-history list against rows seeded with TestSupport.watched: newest-first order,
 * opening DetailActivity from a row, the remaining-time text and deletion down to the empty label.
 * The row and text helpers idle the main looper before each lookup, so adapter changes from a
 * click or a load are laid out first.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.TestSupport;
import com.zhongye.yc.yph.jj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static View row(HistoryActivity history, int position) {
        // findViewHolderForAdapterPosition only finds laid-out rows. Idling first lets pending
        // adapter updates bind before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return history.rvHistory.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(HistoryActivity history, int position, int id) {
        return ((TextView) row(history, position).findViewById(id)).getText().toString();
    }

    @Test
    public void mineRowListsHistoryNewestFirstAndARowOpensTheDetail() {
        TestSupport.watched(5, 2, 0, 0, 0);
        // Seeded after video 5, so video 7 is the newer row and is expected at position 0.
        TestSupport.watched(7, 1, 0, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.xglotab5.performClick();
        main.findViewById(R.id.miHistory).performClick();
        // Follows the start request issued by the miHistory row on the Mine tab.
        HistoryActivity history = TestSupport.follow(main, HistoryActivity.class);
        assertEquals(View.GONE, history.tvEmpty.getVisibility());
        assertEquals("片7", text(history, 0, R.id.tvTitle));
        assertEquals("片5", text(history, 1, R.id.tvTitle));

        row(history, 1).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id extra is the clicked row's video id, 5 for the second row.
        assertEquals(5, detail.getIntExtra("id", 0));
    }

    @Test
    public void remainingTimeTextOver100MsAtZeroAndWithin100Ms() {
        // The three seeds differ only in their last two arguments. The gaps between them are
        // 300000, 0 and 50 ms, the over-100 ms, zero and within-100 ms cases in the test name.
        TestSupport.watched(3, 1, 0, 300000, 600000);
        TestSupport.watched(2, 1, 0, 600000, 600000);
        TestSupport.watched(1, 1, 0, 599950, 600000);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals("剩余05:00未看", text(history, 0, R.id.tvSeeTime));
        assertEquals("已观看至00:00", text(history, 1, R.id.tvSeeTime));
        assertEquals("已看完", text(history, 2, R.id.tvSeeTime));
    }

    @Test
    public void deletedRowsAreGoneForGoodAndTheLastLeavesTheEmptyLabel() {
        TestSupport.watched(1, 1, 0, 0, 0);
        TestSupport.watched(2, 1, 0, 0, 0);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        row(history, 0).findViewById(R.id.ivDelete).performClick();
        // Deleting row 0 (video 2, the newer) moves video 1 up to position 0.
        assertEquals("片1", text(history, 0, R.id.tvTitle));
        assertEquals(View.GONE, history.tvEmpty.getVisibility());
        row(history, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals(View.VISIBLE, history.tvEmpty.getVisibility());

        // opened again: the database is empty too
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(0, history.adapter.getData().size());
        assertEquals(View.VISIBLE, history.tvEmpty.getVisibility());
    }
}
