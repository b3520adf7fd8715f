/*
 * Checks the feed pages against the stub server's feeds: which sources a category lists and how
 * pull-to-refresh reloads them, the cut description with its expand arrow, the tab strip and the
 * pager staying in step, the floating button's hide, show and back-to-top, the row's open and
 * share intents, and the notification link that selects a page and scrolls to its item. titles and
 * timeLabel turn rows into values the tests can compare.
 */
package com.david.news;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.news.database.DbHelper;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.ui.rss_feed.FeedListFragment;
import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedsTest extends AppTestBase {

    /**
     * Pager positions of the pages used here.
     */
    private static final int FLASH = 0, SPORT = 2, TECHNOLOGY = 3;

    @Test
    public void categoryListsItsEnabledSourcesAndPullToRefreshReloadsEveryCategory() throws Exception {
        // Stored before start with the same title and link as a fed flash item; its row later
        // shows the star selected.
        DbHelper.insert(new RssFeedItem("מחירי הדלק יירדו בחודש הבא", "", "Wed, 16 Dec 2026 08:00:00 +0200",
                "http://www.walla.co.il/item/2003", null, true));
        MainActivity activity = startMain();
        FeedListFragment flash = activity.getFeedPage(FLASH);
        // the first run enables only source 1 of flash news
        assertEquals(4, rows(flash).size());
        // The expected time is made by the app's own formatter, so the row matches in any time
        // zone.
        assertEquals("רכבת ישראל: שיבושים בקו החוף | וואלה | " + timeLabel("Wed, 16 Dec 2026 10:20:00 +0200"),
                rows(flash).get(0));

        // source 0 shares a link with source 1, and source 2 answers 404
        Preferences.INSTANCE.getSharedPreferences().edit()
                .putBoolean("rss_flash_0", true).putBoolean("rss_flash_2", true).apply();
        FeedListFragment sport = activity.getFeedPage(SPORT);
        SwipeRefreshLayout swipe = sport.getView().findViewById(R.id.swipe_refresh_layout);
        // The spinner is set as a user's pull would set it, and the wait below also needs the
        // refresh to clear it.
        swipe.setRefreshing(true);
        sport.onRefresh();
        // Refreshing the sport page must reload flash news as well, which grows from 4 rows to 6.
        waitUntil(() -> rows(flash).size() == 6 && !swipe.isRefreshing());

        assertEquals(Arrays.asList("הכנסת אישרה את התקציב בקריאה ראשונה", "רכבת ישראל: שיבושים בקו החוף",
                "גשם ראשון בצפון: התרעה על שיטפונות", "מחירי הדלק יירדו בחודש הבא",
                "שביתה בנמלים הסתיימה", "נפתחה עונת הסקי בחרמון"), titles(flash));
        RecyclerView list = list(flash);
        // the item without an image takes the first <img> of its description
        assertNotNull(bind(list, 1).itemView.findViewById(R.id.img));
        // Row 3 is the item stored before start, so its star is selected; row 2 has not been
        // starred.
        assertTrue(bind(list, 3).itemView.findViewById(R.id.favorite).isSelected());
        assertFalse(bind(list, 2).itemView.findViewById(R.id.favorite).isSelected());
    }

    @Test
    public void rowCutsItsDescriptionAndExpandsOnTheArrow() throws Exception {
        // Settings are stored as strings: descriptions cut at 20 characters, and 3 items per page.
        Preferences.INSTANCE.getSharedPreferences().edit()
                .putString("sett_description_size", "20").putString("sett_item_count", "3").apply();
        MainActivity activity = startMain();
        RecyclerView list = list(activity.getFeedPage(TECHNOLOGY));
        assertEquals(3, list.getAdapter().getItemCount());

        View row = bind(list, 0).itemView;
        TextView description = row.findViewById(R.id.description);
        ImageView expand = row.findViewById(R.id.expand);
        String full = "החברה מפתחת שבבים לבינה מלאכותית";
        // The cut text is the first 20 characters plus "...", shown with the down arrow; each
        // arrow tap switches between full and cut text and flips the arrow.
        assertEquals(full.substring(0, 20) + "...", description.getText().toString());
        assertEquals(R.drawable.ic_vector_arrow_down, shadowOf(expand.getDrawable()).getCreatedFromResId());
        expand.performClick();
        assertEquals(full, description.getText().toString());
        assertEquals(R.drawable.ic_vector_arrow_up, shadowOf(expand.getDrawable()).getCreatedFromResId());
        expand.performClick();
        assertEquals(full.substring(0, 20) + "...", description.getText().toString());
    }

    @Test
    public void tabTapShowsItsPageAndPagingMarksTheTab() throws Exception {
        MainActivity activity = startMain();
        RecyclerView strip = activity.findViewById(R.id.recycler_strip);
        ViewPager pager = activity.findViewById(R.id.viewPager);

        // A tab tap moves the pager, and paging moves the mark: after paging to 1, tab 1 is
        // selected and tab 2 no longer is.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(bind(strip, 2).itemView.isSelected());

        pager.setCurrentItem(1);
        idle();
        assertTrue(bind(strip, 1).itemView.isSelected());
        assertFalse(bind(strip, 2).itemView.isSelected());
    }

    @Test
    public void fabHidesOnScrollDownShowsOnScrollUpAndGoesBackToTop() throws Exception {
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(TECHNOLOGY);
        idle();
        RecyclerView list = list(activity.getFeedPage(TECHNOLOGY));
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();

        // A 2000 px scroll down passes row 2 and hides the button, 10 px back up shows it again,
        // and the button's tap returns to row 0 within 3 s.
        list.scrollBy(0, 2000);
        idleFor(1000);
        assertTrue(layout.findFirstVisibleItemPosition() > 2);
        assertEquals(View.GONE, fab.getVisibility());
        list.scrollBy(0, -10);
        idleFor(1000);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        idleFor(3000);
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void rowTapOpensTheLinkAndShareSendsTitleAndLink() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = list(activity.getFeedPage(FLASH));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);

        row.itemView.performClick();
        // Started intents are taken in order: first the view of the row's link, then the share
        // chooser.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.walla.co.il/item/2001", open.getDataString());

        row.itemView.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("רכבת ישראל: שיבושים בקו החוף", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.walla.co.il/item/2001"));
    }

    @Test
    public void notificationLinkSelectsThePageAndScrollsToTheItem() throws Exception {
        // The extra names an item's link; the activity must select the page that lists it and
        // scroll so that the last visible row is 5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notificationLink", "http://www.geektime.co.il/event-5006");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getCurrentItem() == TECHNOLOGY);
        idleFor(3000);
        LinearLayoutManager layout = (LinearLayoutManager) list(activity.getFeedPage(TECHNOLOGY)).getLayoutManager();
        assertEquals(5, layout.findLastVisibleItemPosition());

        // The lifestyle feed lists an item without a link before the notified one
        Preferences.INSTANCE.getSharedPreferences().edit().putBoolean("rss_lifestyle_0", true).apply();
        // A copy of the intent with another link; with the lifestyle source enabled, page 4 is the
        // one to select.
        ViewPager again = Robolectric.buildActivity(MainActivity.class, new Intent(intent)
                .putExtra("notificationLink", "http://www.mako.co.il/food/7001")).setup().get().findViewById(R.id.viewPager);
        waitUntil(() -> again.getCurrentItem() == 4);
    }

    private static List<String> titles(FeedListFragment page) {
        List<String> titles = new java.util.ArrayList<>();
        for (String row : rows(page)) {
            // The title is the text before the first separator.
            titles.add(row.substring(0, row.indexOf(" | ")));
        }
        return titles;
    }

    private static String timeLabel(String date) {
        // The app's formatter is called with null as its first argument.
        return com.david.news.rss.Helper.RssFeedHelper.getTimeAsStrFormat(null, date);
    }
}
