package com.david.news.rss.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An RSS document as the Simple XML converter reads it: the {@code <item>} elements of its
 * {@code <channel>}. Unknown elements are skipped, as in RssFeedItem.
 */
@Root(name = "rss", strict = false)
public class RssFeed {

    @Element(name = "channel", required = false)
    private Channel mChannel;

    public Channel getChannel() {
        return mChannel;
    }

    @Root(name = "channel", strict = false)
    public static class Channel {

        @ElementList(entry = "item", inline = true, required = false)
        private List<RssFeedItem> mItemList;

        public List<RssFeedItem> getItemList() {
            return mItemList;
        }
    }
}
