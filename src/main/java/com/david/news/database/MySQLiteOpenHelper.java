/*
 * Lazily created, process-wide SQLiteOpenHelper for news2.db, built from the application context.
 * A fresh install creates both the favorites and links tables. Upgrading to version 2 adds only
 * the links table. resetDatabase drops and recreates the favorites table alone.
 */
package com.david.news.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.david.news.base.NewsApplication;
import com.david.news.database.entities.FavoriteRssTable;
import com.david.news.database.entities.MyLinksTable;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String TAG = "MySQLiteOpenHelper";

    public static final String DATABASE_NAME = "news2.db";
    /**
     * Each version constant is named after the feature it added; DATABASE_VERSION points at the
     * newest.
     */
    private static final int VER_LAUNCH = 1, VER_LINKS = 2;
    private static final int DATABASE_VERSION = VER_LINKS;

    private static MySQLiteOpenHelper mInstance = null;

    /**
     * Synchronized so that concurrent first callers share one instance. It needs
     * NewsApplication.onCreate to have run, because it reads that application's context.
     */
    public static synchronized MySQLiteOpenHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MySQLiteOpenHelper(NewsApplication.getContext());
        }
        return mInstance;
    }

    private MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.v(TAG, "onCreate called!");
        (new FavoriteRssTable()).onCreate(database);
        (new MyLinksTable()).onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade called");
        // Only the target version is checked, so an upgrade from 1 to 2 creates the links table
        // and leaves the favorites table as it is.
        if(newVersion == VER_LINKS){
            (new MyLinksTable()).onCreate(database);
        }
    }

    // drop the favorites table
    private void dropAll() {
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS groups");
    }

    // reset the database (drop and create again)
    public void resetDatabase() {
        // Only the favorites table is dropped, so only it is created again: the links table is
        // still there.
        dropAll();
        (new FavoriteRssTable()).onCreate(getWritableDatabase());
    }

}
