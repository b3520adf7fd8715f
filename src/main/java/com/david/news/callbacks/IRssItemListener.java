/*
 * Callbacks for sharing or opening a single RSS feed item.
 */
package com.david.news.callbacks;

import com.david.news.rss.model.RssFeedItem;

public interface IRssItemListener {

    void shareItem(RssFeedItem rssItem);

    void onItemClick(RssFeedItem rssItem);
}
