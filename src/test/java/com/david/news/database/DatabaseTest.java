/*
 * Checks the database layer: an upgrade from a version-1 file, reset, the backup copy, the order
 * favorites come back in, and how the favorite list that RssManager holds stays in step with the
 * stored rows. item() builds feed items that differ only by link and date string, the two fields
 * these tests sort and remove by.
 */
package com.david.news.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.david.news.AppTestBase;
import com.david.news.base.NewsApplication;
import com.david.news.database.entities.FavoriteRssTable;
import com.david.news.rss.RssManager;
import com.david.news.rss.model.RssFeedItem;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTestBase {

    private static RssFeedItem item(String link, String date) {
        return new RssFeedItem("title " + link, "", date, link, null, true);
    }

    @Test
    public void upgradeFromVersionOneAddsLinksAndKeepsFavorites() {
        // A version-1 database is built by hand at the helper's path, holding only the favorites
        // table and one row, before DbHelper opens it.
        File path = NewsApplication.getContext().getDatabasePath(MySQLiteOpenHelper.DATABASE_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        new FavoriteRssTable().onCreate(db);
        db.insert(FavoriteRssTable.TABLE_NAME, null, FavoriteRssTable.getValuesFrom(item("http://a/1", "Wed, 16 Dec 2026 10:20:00 +0200")));
        // A stored version below the helper's makes SQLiteOpenHelper run its upgrade on the next
        // open.
        db.setVersion(1);
        db.close();

        assertEquals(1, DbHelper.getAllRssFavorite().size());
        // The upgrade must add LinksTable and keep the favorite row.
        assertTrue(DbHelper.isTableExists("LinksTable"));
    }

    @Test
    public void resetDatabaseEmptiesTheFavorites() {
        DbHelper.insert(item("http://a/1", "Wed, 16 Dec 2026 10:20:00 +0200"));
        MySQLiteOpenHelper.getInstance().resetDatabase();
        // After the reset the favorites read back as null, and a new insert still succeeds.
        assertNull(DbHelper.getAllRssFavorite());
        assertTrue(DbHelper.insert(item("http://a/2", "Wed, 16 Dec 2026 10:20:00 +0200")));
    }

    /**
     * Robolectric keeps the database outside the /data/data path that copyDatabase builds, so the
     * copy stops after the backup file is created.
     */
    @Test
    public void copyDatabaseCreatesTheBackupFile() {
        DbHelper.insert(item("http://a/1", "Wed, 16 Dec 2026 10:20:00 +0200"));
        DbHelper.copyDatabase();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "news2/DbBackup.db").exists());
    }

    @Test
    public void favoritesComeBackNewestFirstOrNullWhenNone() {
        assertNull(DbHelper.getAllRssFavorite());
        // Inserted out of date order; they must come back newest first by parsed date.
        DbHelper.insert(item("http://a/old", "Mon, 14 Dec 2026 10:20:00 +0200"));
        DbHelper.insert(item("http://a/new", "Wed, 16 Dec 2026 10:20:00 +0200"));
        DbHelper.insert(item("http://a/mid", "Tue, 15 Dec 2026 10:20:00 +0200"));
        List<RssFeedItem> favorites = DbHelper.getAllRssFavorite();
        assertEquals("http://a/new", favorites.get(0).mLink);
        assertEquals("http://a/mid", favorites.get(1).mLink);
        assertEquals("http://a/old", favorites.get(2).mLink);
    }

    @Test
    public void removeFromFavoriteChangesTheListOnlyWhenTheDatabaseRemovedARow() {
        RssManager manager = RssManager.getInstance();
        manager.addToFavorite(item("http://a/1", "Wed, 16 Dec 2026 10:20:00 +0200"));
        RssFeedItem notStored = item("http://a/2", "Wed, 16 Dec 2026 10:20:00 +0200");
        // Added to the in-memory list only, so the database has no row for it.
        manager.getFavoriteRssItems().add(notStored);

        // No row was deleted, so the list keeps both items.
        manager.removeFromFavorite(notStored, false);
        assertEquals(2, manager.getFavoriteRssItems().size());
        // Removal matches by link: a copy with the same link and an empty date removes the stored
        // item from both places.
        manager.removeFromFavorite(item("http://a/1", ""), false);
        assertEquals(1, manager.getFavoriteRssItems().size());
        assertNull(DbHelper.getAllRssFavorite());

        // A favorite without a link, listed first, stays when another is removed
        manager.addToFavorite(item(null, "Thu, 17 Dec 2026 10:20:00 +0200"));
        manager.addToFavorite(item("http://a/3", "Wed, 16 Dec 2026 10:20:00 +0200"));
        manager.removeFromFavorite(item("http://a/3", ""), false);
        // The item without a link is first because its date is newest, and removing another
        // favorite must leave it.
        assertNull(DbHelper.getAllRssFavorite().get(0).mLink);
        assertEquals(1, DbHelper.getAllRssFavorite().size());
    }
}
