/*
 * Groups small message classes that carry data between parts of the app. Some carry a payload,
 * such as feed items with their category, a changed or removed item, or a search text. Others have
 * no fields, so the type alone is the signal. Every field is set only in a constructor, and each
 * getter returns it unchanged.
 */
package com.david.news.base;

import android.support.annotation.Nullable;

import com.david.news.rss.model.RssFeedItem;

import java.util.List;

public class EventBusMessages {

    public static final String TAG = "MessageEvent";

    public static class EventRefreshRssFeedList {
        private String category;
        private List<RssFeedItem> rssItems;
        /**
         * Stays null when the two-argument constructor is used, so getSearchText returns null for
         * a plain refresh.
         */
        @Nullable private String textQuery = null;

        public EventRefreshRssFeedList(List<RssFeedItem> rssItems, String category) {
            this.rssItems = rssItems;
            this.category = category;
        }

        public EventRefreshRssFeedList(List<RssFeedItem> rssItems, String category, String textQuery) {
            this.textQuery = textQuery;
            this.rssItems = rssItems;
            this.category = category;
        }

        public List<RssFeedItem> getRssItems() {
            return rssItems;
        }

        public String getCategory() {
            return category;
        }

        @Nullable
        public String getSearchText() {
            return textQuery;
        }
    }

    public static class EventFavoritesRssPageCreated {
    }

    public static class EventFavoritesUnDo {
        private RssFeedItem mChangedItem;

        public EventFavoritesUnDo(RssFeedItem changedItem) {
            mChangedItem = changedItem;
        }

        public RssFeedItem getChangedItem() {
            return mChangedItem;
        }
    }

    public static class EventFavoritesRssRemoved {
        private RssFeedItem removedItem;
        /**
         * Set from the constructor's fromFavorite argument and read back through isFromFavorite.
         */
        private boolean mFavorite;

        public EventFavoritesRssRemoved(RssFeedItem removedItem, boolean fromFavorite) {
            this.removedItem = removedItem;
            mFavorite = fromFavorite;
        }

        public RssFeedItem getRemovedItem() {
            return removedItem;
        }

        public boolean isFromFavorite() {
            return mFavorite;
        }
    }

    public static class EventSwipeRefreshUpdate {
    }

    public static class EventShowImgPrefsUpdate {
    }

    public static class EventDescriptionSizePrefsUpdate {
    }

    public static class EventDoSearchInFeed {
        private String mTextQuery;

        /**
         * The text may be null, and getTextQuery hands that null straight back.
         */
        public EventDoSearchInFeed(@Nullable String textQuery) {
            mTextQuery = textQuery;
        }

        public String getTextQuery() {
            return mTextQuery;
        }
    }

}
