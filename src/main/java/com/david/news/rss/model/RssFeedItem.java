/*
 * Holds one RSS item read by Simple XML from an item element. It is non-strict, so unknown child
 * elements are ignored, and each of the four mapped elements may be absent. mDate, mImg and
 * mFavorites are not in the XML and are set after parsing. Two items are equal when their links
 * are equal.
 */
package com.david.news.rss.model;

import com.david.news.rss.Helper.RssFeedHelper;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class RssFeedItem implements Serializable {

    @Element(name = "title", required = false)
    public String mTitle;

    /**
     * data = true makes Simple XML write this value as CDATA when serializing.
     */
    @Element(name = "description", required = false, data = true)
    public String mDescription;

    @Element(name = "pubDate", required = false)
    public String mStrDate;

    @Element(name = "link", required = false, data = true)
    public String mLink;

    /**
     * Not read from XML: it is parsed from mStrDate here in the full constructor, or later by the
     * feed parser.
     */
    public Date mDate;
    public String mImg;
    public boolean mFavorites;

    public RssFeedItem() {
    }

    public RssFeedItem(String title, String description,
                       String pubdate, String link) {
        this.mTitle = title;
        this.mDescription = description;
        this.mStrDate = pubdate;
        this.mLink = link;

    }

    /**
     * Unlike the four-argument constructor, this one parses mPubDate into mDate at once.
     */
    public RssFeedItem(String mTitle, String mDescription, String mPubDate, String mLink, String mImg, boolean mFav) {
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mStrDate = mPubDate;
        this.mLink = mLink;
        this.mImg = mImg;
        this.mFavorites = mFav;
        this.mDate = RssFeedHelper.getDate(mPubDate);
    }

    public RssFeedItem(RssFeedItem item) {
        // The copy always has mFavorites false, and its mDate is parsed again from the string
        // rather than taken from the source.
        this(item.mTitle, item.mDescription, item.mStrDate, item.mLink, item.mImg, false);

    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their links are equal, whatever their other fields. An item
        // without a link equals only itself.
        return o == this || (o instanceof RssFeedItem && mLink != null && mLink.equals(((RssFeedItem) o).mLink));
    }


}
