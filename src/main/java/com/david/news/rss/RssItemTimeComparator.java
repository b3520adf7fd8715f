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
        Date dateLhs, dateRhs;
        int res = 0;
        // A blank date string counts as no date.
        dateLhs = StringUtils.isBlank(lhs.mStrDate) ? null : lhs.mDate;
        dateRhs = StringUtils.isBlank(rhs.mStrDate) ? null : rhs.mDate;
        // The cached mDate is used when present; the string is parsed only when it is null.
        if (dateLhs == null) {
            dateLhs = RssFeedHelper.getDate(lhs.mStrDate);
        }
        if (dateRhs == null) {
            dateRhs = RssFeedHelper.getDate(rhs.mStrDate);
        }

        if ((dateRhs != null) && (dateLhs != null)) {
            res = dateRhs.compareTo(dateLhs);
        } else if (dateRhs != dateLhs) {
            res = dateLhs == null ? 1 : -1;
        }
        return res;
    }
}
