package com.david.news.rss;

import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.model.RssFeedItem;

import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Sorts newest first because rhs is compared to lhs. An item with a blank date string, or a date
 * that cannot be parsed, compares equal to anything.
 */
public class RssItemTimeComparator implements Comparator<RssFeedItem> {

    public static final String TAG = "ObjectComparator";

    @Override
    public int compare(RssFeedItem lhs, RssFeedItem rhs) {
        Date dateLhs, dateRhs;
        int res = 0;
        if (!StringUtils.isBlank(rhs.mStrDate) && !StringUtils.isBlank(lhs.mStrDate)) {
            dateLhs = lhs.mDate;
            dateRhs = rhs.mDate;
            // The cached mDate is used when present; the string is parsed only when it is null.
            if (dateLhs == null) {
                dateLhs = RssFeedHelper.getDate(lhs.mStrDate);
            }
            if (dateRhs == null) {
                dateRhs = RssFeedHelper.getDate(rhs.mStrDate);
            }

            if ((dateRhs != null) && (dateLhs != null)) {
                res = dateRhs.compareTo(dateLhs);
            }
        }
        return res;
    }
}
