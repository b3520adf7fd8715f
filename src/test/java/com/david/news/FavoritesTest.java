/*
 * Checks the favorites flow: the star button on a flash news row adds or removes the item, the
 * pager's last page lists the favorites newest first from the database, a removal made on that
 * page offers undo through a snackbar, and the list and its empty view survive a fresh RssManager.
 * star, holder and favorites find rows and the favorites page, and withoutTime drops the time part
 * so that the expected rows don't depend on the clock.
 */
package com.david.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.david.news.database.DbHelper;
import com.david.news.rss.RssManager;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.ui.rss_feed.FeedListFragment;
import com.david.news.ui.rss_feed.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FavoritesTest extends AppTestBase {

    /**
     * Expected rows in the form that rows builds, cut after the last separator as withoutTime cuts
     * them.
     */
    private static final String TRAIN = "רכבת ישראל: שיבושים בקו החוף | וואלה | ";
    private static final String FUEL = "מחירי הדלק יירדו בחודש הבא | וואלה | ";

    @Test
    public void starOnAFeedPageListsTheItemInFavoritesNewestFirst() throws Exception {
        MainActivity activity = startMain();
        // Row 1 is starred before row 0, yet row 0 is listed first, which is the newest-first
        // order.
        star(activity, 1);
        star(activity, 0);
        FeedListFragment favorites = favorites(activity);
        assertEquals(Arrays.asList(TRAIN, FUEL), withoutTime(rows(favorites)));
        assertTrue(bind(list(favorites), 0).itemView.findViewById(R.id.favorite).isSelected());
        assertEquals(2, DbHelper.getAllRssFavorite().size());
    }

    @Test
    public void unstarOnAFeedPageRemovesTheItemFromFavorites() throws Exception {
        MainActivity activity = startMain();
        star(activity, 0);
        star(activity, 0);
        assertEquals(0, rows(favorites(activity)).size());
        // With nothing stored, getAllRssFavorite gives null rather than an empty list.
        assertNull(DbHelper.getAllRssFavorite());
    }

    @Test
    public void unstarOnTheFavoritesPageOffersUndo() throws Exception {
        MainActivity activity = startMain();
        star(activity, 0);
        star(activity, 1);
        FeedListFragment favorites = favorites(activity);

        // Unstarring on the favorites page takes the row out at once; the snackbar's action brings
        // it back, and the database still holds both items.
        holder(list(favorites), 0).itemView.findViewById(R.id.favorite).performClick();
        idle();
        assertEquals(Arrays.asList(FUEL), withoutTime(rows(favorites)));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(Arrays.asList(TRAIN, FUEL), withoutTime(rows(favorites)));
        assertEquals(2, DbHelper.getAllRssFavorite().size());

        View removed = holder(list(favorites), 0).itemView;
        // More taps on the removed row's view (the star twice, share and the row itself) must not
        // bring it back: after 5 s the removal stands in the list and in the database, and the
        // star on the source row is cleared.
        removed.findViewById(R.id.favorite).performClick();
        removed.findViewById(R.id.favorite).performClick();
        removed.findViewById(R.id.share).performClick();
        removed.performClick();
        idleFor(5000);
        assertEquals(Arrays.asList(FUEL), withoutTime(rows(favorites)));
        assertEquals(1, DbHelper.getAllRssFavorite().size());
        assertFalse(bind(list(activity.getFeedPage(0)), 0).itemView.findViewById(R.id.favorite).isSelected());
    }

    @Test
    public void favoritesOutlastTheAppAndShowTheirEmptyViewWhenNone() throws Exception {
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, favorites(activity).getView().findViewById(R.id.favorites_view).getVisibility());
        star(activity, 0);

        // Only RssManager is reset, so the second MainActivity reads its favorites back from the
        // database.
        setStatic(RssManager.class, "mInstance", null);
        MainActivity again = startMain();
        assertEquals(Arrays.asList(TRAIN), withoutTime(rows(favorites(again))));
        assertEquals(View.GONE, favorites(again).getView().findViewById(R.id.favorites_view).getVisibility());
    }

    @Test
    public void actionViewOpensTheFavoritesPage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, null, RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Starting with ACTION_VIEW selects the last page, the favorites.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
    }

    private static void star(MainActivity activity, int row) {
        holder(list(activity.getFeedPage(0)), row).itemView.findViewById(R.id.favorite).performClick();
        idle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Scrolling and running the looper lays the row out first;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static FeedListFragment favorites(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return activity.getFeedPage(pager.getAdapter().getCount() - 1);
    }

    private static List<String> withoutTime(List<String> rows) {
        // Keeps each row up to and including its last " | ", so "a | b | 10:20" becomes "a | b |
        // "; the list is changed in place.
        rows.replaceAll(row -> row.substring(0, row.lastIndexOf(" | ") + 3));
        return rows;
    }
}
