/*
 * Static, non-instantiable access layer over the shared SQLite database. Favorites live in the
 * "groups" table and user links in "LinksTable". It can also copy the raw database file to
 * external storage. Every call fetches the writable database through getDataBase, and most write
 * paths close it straight after. Reads build items from cursor columns looked up by name, sort
 * them, and return null rather than an empty list. Link serials are positions: insert(LinkItem)
 * gives a new link the current row count, and reorderLinks rewrites serials to list indices.
 */
package com.david.news.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.david.news.base.NewsApplication;
import com.david.news.database.entities.FavoriteRssTable;
import com.david.news.database.entities.MyLinksTable;
import com.david.news.my_links.LinkItem;
import com.david.news.rss.RssItemTimeComparator;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.util.CustomLog;
import com.david.news.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbHelper {

    public static final String TAG = "DbHelper";

    private DbHelper() {
    }

    /**
     * Copies the database file byte for byte to news2/DbBackup.db under external storage. If that
     * storage is not writable it only logs. Any exception is printed and swallowed, so the caller
     * gets no sign of failure.
     */
    public static void copyDatabase() {

        try {
            String backupDBPath = "DbBackup.db";

            //package name
            String packageName = NewsApplication.getContext().getPackageName();
            File currentDB;
            // The path is built from the data directory, the package name and the helper's
            // database name, so renaming DATABASE_NAME moves what gets copied.
            String currentDBPath = Environment.getDataDirectory() + "//data//" + packageName + "//databases//" + MySQLiteOpenHelper.DATABASE_NAME;
            String newFolderPath = Environment.getExternalStorageDirectory() + "/news2/";

            if (Environment.getExternalStorageDirectory().canWrite()) {
                currentDB = new File(currentDBPath);
                File backupDB = FileUtil.createFile(newFolderPath, backupDBPath);

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // Copies src.size() bytes, which is the whole file, into the destination starting
                // at position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            } else {
                CustomLog.LogDebug(TAG, "can not Write !!!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs SELECT * on the table and reports true if the query succeeds, even when the table is
     * empty. Only SQLException means false; other exceptions propagate. The name is pasted into
     * the SQL, so it must be a plain table name.
     */
    public static boolean isTableExists(String tableName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM " + tableName;
            cursor = getDataBase().rawQuery(sql, null);
            CustomLog.d(TAG, "Table " + tableName + " is Exists, and has " + cursor.getCount() + " rows.");
            result = true;
        } catch (SQLException e) {
            CustomLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Maps the item to favorite columns through FavoriteRssTable. With replaceIfExists, a
     * conflicting row is replaced; without it, a conflicting insert returns false.
     */
    public static boolean insert(RssFeedItem rssItem, boolean replaceIfExists) {
        String tableName = "groups";
        ContentValues values = FavoriteRssTable.getValuesFrom(rssItem);
        return insert(tableName, values, replaceIfExists);
    }

    public static boolean insert(RssFeedItem rssItem) {
        return insert(rssItem, false);
    }

    /**
     * Deletes every favorite row whose link equals the item's link. Returns the number of rows
     * removed and closes the database afterwards.
     */
    public static int deleteRssFavoriteItem(RssFeedItem rssItem) {
        int result = -1;
        String tableName = "groups";
        String whereClause = "link=?";
        String[] whereArgs = new String[]{rssItem.mLink};
        result = getDataBase().delete(tableName, whereClause, whereArgs);
        getDataBase().close();
        return result;
    }

    /**
     * Reads every favorite row into an RssFeedItem with its last constructor flag set to true,
     * then sorts the list with RssItemTimeComparator. Returns null when the cursor is null or the
     * table has no rows. If an exception is thrown partway, it is logged and the rows read so far
     * are still sorted and returned.
     */
    public static List<RssFeedItem> getAllRssFavorite() {
        String queryAll = "select * from groups";
        Cursor cursor = null;
        List<RssFeedItem> results = new ArrayList<>();
        try {
            cursor = getDataBase().rawQuery(queryAll, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                results = new ArrayList<>(cursor.getCount());

                String title, desc, link, img, pubDate;

                // Column indexes are looked up once by name, so the table's column order does not
                // matter.
                int linkColumn = cursor.getColumnIndex("link");
                int titleColumn = cursor.getColumnIndex("title");
                int descColumn = cursor.getColumnIndex("description");
                int imgColumn = cursor.getColumnIndex("img");
                int timeColumn = cursor.getColumnIndex("pub_date");

                while (!cursor.isAfterLast()) {
                    title = cursor.getString(titleColumn);
                    desc = cursor.getString(descColumn);
                    link = cursor.getString(linkColumn);
                    img = cursor.getString(imgColumn);
                    pubDate = cursor.getString(timeColumn);

                    // The constructor takes title, description, pubDate, link and img in that
                    // order, which is not the order in which the columns are read above.
                    RssFeedItem rssFeedItem = new RssFeedItem(title, desc, pubDate, link, img, true);
                    results.add(rssFeedItem);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            CustomLog.e(TAG, " - ERR - ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Empty means null here, so callers must check for null instead of isEmpty.
        if (results.size() == 0) {
            return null;
        } else {
            Collections.sort(results, new RssItemTimeComparator());
            return results;
        }
    }

    /**
     * Counts link rows by running a full select. Returns 0 on a null cursor or an exception.
     * insert(LinkItem) uses this count as the next serial.
     */
    public static int getMyLinksCount() {
        int result = 0;
        String queryAll = "select * from LinksTable";
        Cursor cursor = null;
        try {
            cursor = getDataBase().rawQuery(queryAll, null);
            if (cursor == null) {
                return result;
            }
            result = cursor.getCount();
        } catch (Exception e) {
            CustomLog.e(TAG, " - ERR - ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads all links and sorts them by serial through LinkItem.ComparatorBySerial. Like the
     * favorites read, it returns null for no rows.
     */
    public static List<LinkItem> getAllMyLinks() {
        String queryAll = "select * from LinksTable";
        Cursor cursor = null;
        List<LinkItem> results = new ArrayList<>();
        try {
            cursor = getDataBase().rawQuery(queryAll, null);

            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                results = new ArrayList<>(cursor.getCount());

                String link, category, txt, extra;
                int serial;

                int linkColumn = cursor.getColumnIndex("link");
                int catColumn = cursor.getColumnIndex("category");
                int extraColumn = cursor.getColumnIndex("extra");
                int txtColumn = cursor.getColumnIndex("title");
                int serialColumn = cursor.getColumnIndex("Serial");

                while (!cursor.isAfterLast()) {
                    txt = cursor.getString(txtColumn);
                    category = cursor.getString(catColumn);
                    link = cursor.getString(linkColumn);
                    extra = cursor.getString(extraColumn);
                    serial = cursor.getInt(serialColumn);

                    // The argument order is title text, link, category, serial, extra.
                    LinkItem linkItem = new LinkItem(txt, link, category, serial, extra);
                    results.add(linkItem);

                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            CustomLog.e(TAG, " - ERR - ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (results.size() == 0) {
            return null;
        } else {
            Collections.sort(results, new LinkItem.ComparatorBySerial());
            return results;
        }
    }

    /**
     * Matches on both link and serial, so two rows with the same link but different serials are
     * deleted one at a time. Remaining serials are not renumbered; gaps stay until reorderLinks
     * runs.
     */
    public static int deleteLinkItem(LinkItem linkItem) {
        String tableName = "LinksTable";
        String whereClause = "link = ? and Serial =?";
        String[] whereArg = new String[]{linkItem.link, String.valueOf(linkItem.serial)};
        int result = getDataBase().delete(tableName, whereClause, whereArg);
        getDataBase().close();
        return result;
    }

    /**
     * Sets each item's serial to its list index and writes it back, one update per item. Rows are
     * matched by link and title, so the serial itself may change. Example: the list [B, A] gives B
     * serial 0 and A serial 1. The passed items are changed in place.
     */
    public static void reorderLinks(List<LinkItem> linkItems) {
        int i = 0, count = linkItems.size(), result;
        while (i < count) {
            LinkItem linkItem = linkItems.get(i);
            linkItem.serial = i;// update it's serial
            CustomLog.d(TAG, linkItem.toString());

            String tableName = "LinksTable";
            ContentValues values = MyLinksTable.getValuesFrom(linkItem);
            String whereClause = "link = ? and title =?";
            String[] whereArg = new String[]{linkItem.link, String.valueOf(linkItem.text)};
            result = getDataBase().update(tableName, values, whereClause, whereArg);
            getDataBase().close();

            // Zero affected rows means no row matched this link and title; it is only logged, and
            // the loop carries on.
            if (result < 1) {
                Log.w(TAG, "update link item failed!");
            } else {
                Log.d(TAG, "update link item successful");
            }
            i++;
        }

    }

    /**
     * Appends the link at the end of serial order by giving it the current row count. Example:
     * with 3 links stored, the new one gets serial 3. The passed item's serial is overwritten.
     */
    public static boolean insert(LinkItem linkItem) {
        int count = getMyLinksCount();
        linkItem.serial = count;

        String tableName = "LinksTable";
        ContentValues values = MyLinksTable.getValuesFrom(linkItem);
        return insert(tableName, values, false);
    }

    /**
     * Rewrites all of the item's columns on the row matched by link and serial, so the title can
     * change but not those two keys. Returns true if at least one row was updated.
     */
    public static boolean updateLinkTitle(LinkItem linkItem) {
        String tableName = "LinksTable";
        ContentValues values = MyLinksTable.getValuesFrom(linkItem);

        String whereClause = "link = ? and Serial =?";
        String[] whereArg = new String[]{linkItem.link, String.valueOf(linkItem.serial)};

        int result = getDataBase().update(tableName, values, whereClause, whereArg);
        getDataBase().close();

        if (result < 1) {
            Log.w(TAG, "update link item failed!");
            return false;
        } else {
            Log.d(TAG, "update link item successful");
            return true;
        }
    }

    /**
     * SQLiteDatabase.insert catches SQLException and returns -1, while insertWithOnConflict
     * throws, so a failure shows up either as false or as an exception depending on the flag.
     */
    private static boolean insert(String tableName, ContentValues values, boolean replaceIfExists) {
        Log.d(TAG, "Inserting into Table = " + tableName + ", ContentValues = " + values + ", ReplaceIfExists = " + replaceIfExists);

        long result = -1;
        if (replaceIfExists) {
            result = getDataBase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            result = getDataBase().insert(tableName, null, values);
        }
        getDataBase().close();

        if (result == -1) {
            Log.w(TAG, "Insert failed!");
            return false;
        } else {
            Log.d(TAG, "Insert successful");
            return true;
        }
    }

    /**
     * The where clause is passed with no arguments, so any values must be written into it. Unlike
     * the other helpers here, it leaves the database open.
     */
    private static int update(String tableName, ContentValues values, String whereClause) {
        Log.d(TAG, "Updating in Table = " + tableName + ", ContentValues = " + values + ", 'WHERE' = " + whereClause);

        int result = getDataBase().update(tableName, values, whereClause, null);
        if (result > 0) {
            Log.d(TAG, "Update affected " + result + " rows!");
        } else {
            Log.w(TAG, "Update affected no rows!");
        }

        return result;
    }

    /**
     * Returns the number of rows deleted and closes the database afterwards.
     */
    private static int delete(String tableName, String whereClause, String[] whereArgs) {
        int result = getDataBase().delete(tableName, whereClause, whereArgs);
        getDataBase().close();
        if (result > 0) {
            Log.d(TAG, "Delete affected " + result + " rows!");
        } else {
            Log.w(TAG, "Delete affected no rows!");
        }
        return result;
    }

    /**
     * getWritableDatabase reopens the database after a close, which lets the methods above close
     * it after every operation.
     */
    private static SQLiteDatabase getDataBase() {
        return MySQLiteOpenHelper.getInstance().getWritableDatabase();
    }
}
