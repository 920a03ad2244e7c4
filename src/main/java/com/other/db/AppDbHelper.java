package com.other.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BaseApp;

/**
 * The app's local database: watch history, downloads and search history. Whole entities are kept
 * as JSON next to the columns used for keys and ordering.
 */
final class AppDbHelper extends SQLiteOpenHelper {
    static final String WATCH_HISTORY = "watch_history";
    static final String VIDEO_DOWNLOAD = "video_download";
    static final String SEARCH_HISTORY = "search_history";

    private static AppDbHelper instance;

    static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new AppDbHelper();
        }
        return instance.getWritableDatabase();
    }

    private AppDbHelper() {
        super(BaseApp.getInstance(), "xglo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + WATCH_HISTORY + " (video_id INTEGER PRIMARY KEY, update_time INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE " + VIDEO_DOWNLOAD + " (id INTEGER, collection INTEGER, json TEXT, PRIMARY KEY (id, collection))");
        db.execSQL("CREATE TABLE " + SEARCH_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: nothing to migrate.
    }
}
