package com.other;

import com.other.db.HistoryDatabase;

import java.util.Calendar;

/**
 * Daily watch quota. Every video watched writes (or refreshes) one row of the watch history, so
 * the rows updated since midnight count the different videos watched today. Once that count
 * reaches DAILY_VIDEO_LIMIT, the reward button on the detail page no longer unlocks playback.
 */
public final class HistoryDb {
    public static final int DAILY_VIDEO_LIMIT = 50;

    public static boolean isLimited() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return HistoryDatabase.getInstance().countSince(midnight.getTimeInMillis()) >= DAILY_VIDEO_LIMIT;
    }
}
