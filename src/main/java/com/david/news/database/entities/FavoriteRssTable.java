/*
 * Defines the SQLite table that stores saved RSS feed items. onCreate builds and runs a CREATE
 * TABLE statement with a text _id primary key and one text column per item field, and
 * getValuesFrom maps an RssFeedItem onto those columns for inserts or updates.
 */
package com.david.news.database.entities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.david.news.rss.model.RssFeedItem;

public class FavoriteRssTable extends SQLiteTable
{
    public static final String TAG = FavoriteRssTable.class.getSimpleName();

    public static final String TABLE_NAME = "groups";

    /** column names */
    public static final String PUB_DATE = "pub_date";
    public static final String DESCRIPTION = "description";
    public static final String TITLE = "title";
    public static final String LINK = "link";
    public static final String IMG = "img";
    public static final String CATEGORY = "category";
    public static final String EXTRA = "extra";

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder mSQL = new StringBuilder();
        mSQL.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // _ID is declared both UNIQUE and the PRIMARY KEY, so a second row with the same _id value
        // violates the constraint instead of adding a duplicate.
        mSQL.append(_ID).append(" TEXT UNIQUE, ");
        mSQL.append(TITLE).append(" TEXT, ");
        mSQL.append(PUB_DATE).append(" TEXT, ");
        mSQL.append(DESCRIPTION).append(" TEXT, ");
        mSQL.append(LINK).append(" TEXT, ");
        mSQL.append(IMG).append(" TEXT, ");
        mSQL.append(CATEGORY).append(" TEXT, ");
        mSQL.append(EXTRA).append(" TEXT, ");
        mSQL.append("PRIMARY KEY (").append(_ID).append(")");
        mSQL.append(");");

        String createTable = mSQL.toString();

        db.execSQL(createTable);
    }

    @Override
    public void onUpdate(SQLiteDatabase db)
    {
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns empty ContentValues when the item is null. _ID is not put here, and EXTRA and
     * CATEGORY are always written as empty strings, so rows built from it hold blank text in those
     * two columns rather than NULL.
     */
    public static ContentValues getValuesFrom(RssFeedItem rssFeedItem)
    {
        ContentValues cv = new ContentValues();

        if (rssFeedItem != null)
        {
            cv.put(TITLE, rssFeedItem.mTitle);
            cv.put(LINK, rssFeedItem.mLink);
            cv.put(DESCRIPTION, rssFeedItem.mDescription);
            cv.put(PUB_DATE, rssFeedItem.mStrDate);
            cv.put(IMG, rssFeedItem.mImg);
            cv.put(EXTRA, "");
            cv.put(CATEGORY, "");

        }
        return cv;
    }
}
