package com.david.news.rss;

import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.model.RssFeedItem;

import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Sorts newest first because rhs is compared to lhs. Items with a blank date string, or a date
 * that cannot be parsed, come after the dated ones and compare equal to each other.
 */
public class RssItemTimeComparator implements Comparator<RssFeedItem> {

    public static final String TAG = "ObjectComparator";

    @Override
    public int compare(RssFeedItem lhs, RssFeedItem rhs) {
        Date dateLhs = getDate(lhs), dateRhs = getDate(rhs);
        int res = 0;

        if ((dateRhs != null) && (dateLhs != null)) {
            res = dateRhs.compareTo(dateLhs);
        } else if (dateRhs != dateLhs) {
            res = dateLhs == null ? 1 : -1;
        }
        return res;
    }

    /**
     * A blank date string counts as no date and is not parsed. Otherwise the cached mDate is used
     * when present, and the string is parsed only when it is null.
     */
    private static Date getDate(RssFeedItem item) {
        if (StringUtils.isBlank(item.mStrDate)) {
            return null;
        }
        return item.mDate != null ? item.mDate : RssFeedHelper.getDate(item.mStrDate);
    }
}
