/*
 * Defines the SQLite table holding link entries and converts a LinkItem into ContentValues keyed
 * by the column names, so each LinkItem field has a column to be stored in.
 */
package com.david.news.database.entities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.david.news.my_links.LinkItem;

public class MyLinksTable extends SQLiteTable
{
    public static final String TAG = MyLinksTable.class.getSimpleName();

    public static final String TABLE_NAME = "LinksTable";

    public static final String TEXT = "title";
    public static final String LINK = "link";
    public static final String SERIAL = "Serial";
    public static final String EXTRA = "extra";
    public static final String CATEGORY = "category";

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder mSQL = new StringBuilder();
        mSQL.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        mSQL.append(_ID).append(" TEXT UNIQUE, ");
        mSQL.append(TEXT).append(" TEXT, ");
        mSQL.append(LINK).append(" TEXT, ");
        // SERIAL is the only INTEGER column; it stores LinkItem.serial, the value that
        // ComparatorBySerial orders links by.
        mSQL.append(SERIAL).append(" INTEGER, ");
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
     * A null item yields empty ContentValues. Every LinkItem field is copied, and a null category
     * or extra goes in as NULL; _ID is not set here.
     */
    public static ContentValues getValuesFrom(LinkItem linkItem)
    {
        ContentValues cv = new ContentValues();

        if (linkItem != null)
        {
            cv.put(LINK, linkItem.link);
            cv.put(TEXT, linkItem.text);
            cv.put(SERIAL, linkItem.serial);
            cv.put(EXTRA, linkItem.extra);
            cv.put(CATEGORY, linkItem.category);
        }
        return cv;
    }
}
