package com.other.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.other.xgltable.XgloSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words the user searched, one row per search.
 */
public final class SearchHistoryDao {
    private static final SearchHistoryDao INSTANCE = new SearchHistoryDao();

    public static SearchHistoryDao getInstance() {
        return INSTANCE;
    }

    /** Returns the new row id, -1 on failure. */
    public long insert(XgloSearchHistoryEntity entity) {
        ContentValues values = new ContentValues();
        values.put("create_time", entity.getCreateTime());
        values.put("content", entity.getContent());
        return AppDbHelper.db().insert(AppDbHelper.SEARCH_HISTORY, null, values);
    }

    /**
     * Oldest first: SearchActivity puts each chip in front of the previous ones, so the newest
     * search ends up first on screen.
     */
    public List<XgloSearchHistoryEntity> queryAll() {
        List<XgloSearchHistoryEntity> list = new ArrayList<>();
        try (Cursor cursor = AppDbHelper.db().query(AppDbHelper.SEARCH_HISTORY, new String[]{"create_time", "content"}, null, null, null, null, "create_time ASC, _id ASC")) {
            while (cursor.moveToNext()) {
                XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
                entity.setCreateTime(cursor.getLong(0));
                entity.setContent(cursor.getString(1));
                list.add(entity);
            }
        }
        return list;
    }

    public void deleteAll() {
        AppDbHelper.db().delete(AppDbHelper.SEARCH_HISTORY, null, null);
    }
}
