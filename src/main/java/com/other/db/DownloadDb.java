/*
 * Stores download entities as JSON rows in the video_download table of AppDbHelper's shared
 * database and reads them all back as whole entities. The row key is the (id, collection) pair, so
 * saving the same pair again replaces the earlier row.
 */
package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.GsonUtils;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored episode downloads: one row per video and episode; downloading the same episode again
 * replaces its record.
 */
public final class DownloadDb {
    private static final DownloadDb DAO = new DownloadDb();

    public static DownloadDb getDao() {
        return DAO;
    }

    public void insert(XgloVideoDownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("collection", entity.getCollection());
        values.put("json", GsonUtils.toJson(entity));
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so the new row gets a rowid
        // above all remaining rows and moves to the front of queryAll.
        AppDbHelper.db().insertWithOnConflict(AppDbHelper.VIDEO_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Newest first. */
    public List<XgloVideoDownloadEntity> queryAll() {
        List<XgloVideoDownloadEntity> list = new ArrayList<>();
        // The table has no time column, so rowid DESC stands in for newest first.
        try (Cursor cursor = AppDbHelper.db().query(AppDbHelper.VIDEO_DOWNLOAD, new String[]{"json"}, null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                list.add(GsonUtils.fromJson(cursor.getString(0), XgloVideoDownloadEntity.class));
            }
        }
        return list;
    }
}
