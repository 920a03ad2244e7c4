/*
 * Keeps one JSON row per video in the watch_history table of AppDbHelper's database. insert
 * replaces by video_id and delete removes by video_id. queryAll returns the entities ordered by
 * update_time, and countSince counts rows by update_time. Both read only the column and never the
 * JSON, so updateTime must be set before insert.
 */
package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.GsonUtils;
import com.other.xgltable.WatchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch history: one row per video, the latest watch replacing the earlier one.
 */
public final class HistoryDatabase {
    private static final HistoryDatabase INSTANCE = new HistoryDatabase();

    public static HistoryDatabase getInstance() {
        return INSTANCE;
    }

    public void insert(WatchHistory history) {
        ContentValues values = new ContentValues();
        values.put("video_id", history.getVideoId());
        values.put("update_time", history.getUpdateTime());
        values.put("json", GsonUtils.toJson(history));
        // Because video_id is the primary key, CONFLICT_REPLACE overwrites the earlier row for
        // that video, so no video appears twice in queryAll.
        AppDbHelper.db().insertWithOnConflict(AppDbHelper.WATCH_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(WatchHistory history) {
        // Only videoId is read from the argument; its other fields need not match the stored row.
        AppDbHelper.db().delete(AppDbHelper.WATCH_HISTORY, "video_id = ?", new String[]{String.valueOf(history.getVideoId())});
    }

    /** Newest first. */
    public List<WatchHistory> queryAll() {
        List<WatchHistory> list = new ArrayList<>();
        try (Cursor cursor = AppDbHelper.db().query(AppDbHelper.WATCH_HISTORY, new String[]{"json"}, null, null, null, null, "update_time DESC")) {
            while (cursor.moveToNext()) {
                list.add(GsonUtils.fromJson(cursor.getString(0), WatchHistory.class));
            }
        }
        return list;
    }

    /** Number of videos whose history was written at or after time (ms). */
    public long countSince(long time) {
        // Example: rows with update_time 1000, 2000 and 3000, called with time 2000, count 2.
        return DatabaseUtils.longForQuery(AppDbHelper.db(),
                "SELECT COUNT(*) FROM " + AppDbHelper.WATCH_HISTORY + " WHERE update_time >= ?", new String[]{String.valueOf(time)});
    }
}
