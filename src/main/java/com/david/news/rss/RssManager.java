/*
 * Process-wide singleton that keeps a favorites list in memory alongside the database and requests
 * fresh items per category. For ordinary categories getNewData starts a GetRssFeedAsync; for
 * FAVORITES it reloads from DbHelper and posts the list at once. Adding and removing favorites
 * update the database first, then the cached list, then post events. A removal from the favorites
 * screen keeps a copy that undoDeleteFavorite re-adds, posting an undo event instead of a refresh.
 */
package com.david.news.rss;

import android.os.AsyncTask;

import com.david.news.base.EventBusMessages;
import com.david.news.database.DbHelper;
import com.david.news.rss.model.RssFeedItem;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RssManager {

    public static final String TAG = RssManager.class.getSimpleName();
    private static RssManager mInstance = null;
    private List<RssFeedItem> favoriteRssItems;
    /**
     * Set only by removeFromFavorite with fromFavorite true; each such removal replaces the
     * previous copy.
     */
    private RssFeedItem mUnDoRssItem;

    private RssManager() {
        favoriteRssItems = DbHelper.getAllRssFavorite();
    }

    public static synchronized RssManager getInstance() {
        if (mInstance == null) {
            mInstance = new RssManager();
        }
        return mInstance;
    }

    public void getNewData(String category) {
        if (!category.equals(RssCategory.FAVORITES)) {
            GetRssFeedAsync getRssFeed = new GetRssFeedAsync(category);
            // THREAD_POOL_EXECUTOR lets fetches for several categories run in parallel instead of
            // queueing on AsyncTask's serial default executor.
            getRssFeed.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            favoriteRssItems = DbHelper.getAllRssFavorite();
            EventBus.getDefault().post(new EventBusMessages.EventRefreshRssFeedList(favoriteRssItems, RssCategory.FAVORITES));
        }
    }


    public void addToFavorite(RssFeedItem item) {
        addToFavorite(item, false);
    }

    private void addToFavorite(RssFeedItem item, boolean unDo) {
        //update DB (insert item)
        DbHelper.insert(item, true);
        // When the cache is null or empty, it is reloaded from the database after the insert
        // rather than appended to.
        if (!hasFavorite()) {
            favoriteRssItems = DbHelper.getAllRssFavorite();
        } else {
            favoriteRssItems.add(item);
        }

        // Re-sorted after every add, newest first, with undated items last, using
        // RssItemTimeComparator.
        Collections.sort(favoriteRssItems, new RssItemTimeComparator());
        if (!unDo) {
            EventBus.getDefault().post(new EventBusMessages.EventRefreshRssFeedList(favoriteRssItems, RssCategory.FAVORITES));
        } else {
            EventBus.getDefault().post(new EventBusMessages.EventFavoritesUnDo(item));
        }
    }

    /**
     * fromFavorite true means the removal came from the favorites screen. The item is then copied
     * for undo and no refresh is posted. The list is changed only when the database delete removed
     * a row.
     */
    public void removeFromFavorite(RssFeedItem item, boolean fromFavorite) {
        if (fromFavorite) {
            mUnDoRssItem = new RssFeedItem(item);
        }
        // The cached list changes only when the delete reports at least one row. List.remove finds
        // the item through RssFeedItem.equals.
        int res = DbHelper.deleteRssFavoriteItem(item);
        if (res > 0) {
            favoriteRssItems.remove(item);
            if (!fromFavorite) {
                EventBus.getDefault().post(new EventBusMessages.EventRefreshRssFeedList(favoriteRssItems, RssCategory.FAVORITES));
            }
        }
    }

    /**
     * Requires an earlier removeFromFavorite call with fromFavorite true, which saved the copy
     * restored here.
     */
    public List<RssFeedItem> undoDeleteFavorite() {
        // Flags the restored copy as a favorite before reinsertion. The undo event then carries
        // this same copy, and the returned list is already re-sorted.
        mUnDoRssItem.mFavorites = true;
        addToFavorite(mUnDoRssItem, true);
        return favoriteRssItems;
    }

    public List<RssFeedItem> getFavoriteRssItems() {
        // Reloads only when the cache is null; an empty list is returned as is.
        if (favoriteRssItems == null) {
            favoriteRssItems = DbHelper.getAllRssFavorite();
        }
        return favoriteRssItems;
    }

    private boolean hasFavorite() {
        return ((favoriteRssItems != null) && (favoriteRssItems.size() != 0));
    }
}
