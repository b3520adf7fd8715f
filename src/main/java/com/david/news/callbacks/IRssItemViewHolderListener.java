/*
 * Callbacks from RSS item view holders for favorite toggling, opening and sharing, plus a query
 * whether favorite mode is on.
 */
package com.david.news.callbacks;

import com.david.news.ui.rss_feed.RssFeedAdapter;

public interface IRssItemViewHolderListener {

    boolean isInFavoriteMode();

    void onFavoriteClick(RssFeedAdapter.ViewHolder holder, boolean removeFavorite);

    void onOpenLink(RssFeedAdapter.ViewHolder holder);

    void onShare(RssFeedAdapter.ViewHolder holder);
}
