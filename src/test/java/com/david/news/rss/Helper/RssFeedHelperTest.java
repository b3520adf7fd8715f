/*
 * Checks RssFeedHelper's relative time labels, its parsing of RFC 822 and ISO date strings, the
 * channel name it takes from an article URL, and the item URL it takes from a description. The
 * times come from at, which is relative to the current date, and label formats them, so the
 * expected labels depend on the default time zone.
 */
package com.david.news.rss.Helper;

import com.david.news.AppTestBase;
import com.david.news.rss.model.RssFeedItem;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class RssFeedHelperTest {

    @Test
    public void timeLabelsFollowTheAgeOfTheItem() {
        // setDefault changes the zone for the whole JVM, so the old zone is restored in finally
        // even when an assertion fails.
        TimeZone saved = TimeZone.getDefault();
        try {
            // The expected labels below assume a local time of 14:30 today.
            TimeZone.setDefault(AppTestBase.zoneWhereNowIs(14, 30));
            assertEquals("עכשיו", label(0, 14, 29));
            // 14:05 is still in the current clock hour, yet it gets the same label as 13:50 below.
            assertEquals("לפני כשעה", label(0, 14, 5));
            // previous clock hour: under an hour ago, and over it
            assertEquals("לפני כשעה", label(0, 13, 50));
            assertEquals("לפני כשעתיים", label(0, 13, 10));
            // At 09:00, 5.5 hours ago on the same day, the label changes to a day word plus the
            // clock time.
            assertEquals("היום - 09:00", label(0, 9, 0));
            assertEquals("אתמול - 20:00", label(-1, 20, 0));
            Calendar older = at(-3, 8, 15);
            // The expected text is read from the same calendar, so a date in the previous month
            // still matches; MONTH is zero-based, hence +1 (for example, 12 March gives "08:15 -
            // 12/03").
            assertEquals(String.format("08:15 - %02d/%02d", older.get(Calendar.DAY_OF_MONTH),
                    older.get(Calendar.MONTH) + 1), label(-3, 8, 15));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void datesParseAsRfc822AndIso() {
        // Calendar.getInstance uses the default zone, so the fields are read in that zone.
        Calendar rfc = Calendar.getInstance();
        rfc.setTime(RssFeedHelper.getDate("Wed, 16 Dec 2026 10:20:00 +0200"));
        assertEquals(Calendar.DECEMBER, rfc.get(Calendar.MONTH));
        assertEquals(16, rfc.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, rfc.get(Calendar.HOUR_OF_DAY));

        Calendar iso = Calendar.getInstance();
        iso.setTime(RssFeedHelper.getDate("2026-12-17T10:30:00"));
        assertEquals(Calendar.DECEMBER, iso.get(Calendar.MONTH));
        assertEquals(17, iso.get(Calendar.DAY_OF_MONTH));
        assertEquals(30, iso.get(Calendar.MINUTE));
    }

    @Test
    public void channelIsTheSiteNameOrTheHost() {
        assertEquals("Ynet", RssFeedHelper.getFeedItemChannel("http://www.ynet.co.il/news/article/1001"));
        assertEquals("example.org", RssFeedHelper.getFeedItemChannel("http://www.example.org/a/b"));
    }

    @Test
    public void itemUrlIsTheFirstLinkOfTheDescription() {
        RssFeedItem item = new RssFeedItem("t", "<p>read <a href=\"http://www.walla.co.il/item/1\">more</a>"
                + " <a href=\"http://www.ynet.co.il/2\">also</a></p>", "", "http://x");
        assertEquals("http://www.walla.co.il/item/1", RssFeedHelper.getFeedItemUrl(item));
    }

    private static String label(int days, int hour, int minute) {
        return RssFeedHelper.getTimeAsStrFormat(at(days, hour, minute).getTime(), "set");
    }

    private static Calendar at(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The days are added before the clock fields are set, so Calendar handles month and year
        // rollover.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }
}
