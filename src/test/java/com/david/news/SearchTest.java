/*
 * Drives the toolbar search on the main screen. A query filters the rows of every feed page,
 * highlights the match in each title, shows the empty-list message on pages with no match and logs
 * the query. Collapsing the search item, or refreshing a page while a query is typed, brings the
 * full lists back.
 */
package com.david.news;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.david.news.ui.rss_feed.FeedListFragment;
import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {

    @Test
    public void searchFiltersEveryPageAndCollapseOrRefreshRestoresIt() throws Exception {
        // The lifestyle feed holds an item without a title
        Preferences.INSTANCE.getSharedPreferences().edit().putBoolean("rss_lifestyle_0", true).apply();
        MainActivity activity = startMain();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        FeedListFragment flash = activity.getFeedPage(0);
        FeedListFragment headlines = activity.getFeedPage(1);

        // Submitting filters each page; the match in the one remaining title carries one
        // BackgroundColorSpan.
        searchView.setQuery("רכבת", true);
        idle();
        assertEquals(1, rows(flash).size());
        TextView title = bind(list(flash), 0).itemView.findViewById(R.id.title);
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), BackgroundColorSpan.class).length);
        assertEquals(0, rows(headlines).size());
        assertEquals(0, rows(activity.getFeedPage(4)).size());
        assertEquals(activity.getString(R.string.empty_rss_items), text(headlines.getView(), R.id.loading_text));
        assertEquals(View.VISIBLE, headlines.getView().findViewById(R.id.load_view).getVisibility());
        // Only the latest entry under the "Answers" log tag is read, and it must carry the query.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(ShadowLog.getLogsForTag("Answers").size() - 1)
                .msg.contains("query=רכבת"));

        // Changing the text without submitting also filters, so a query with no match empties the
        // page.
        searchView.setQuery("xyz", false);
        assertEquals(0, rows(flash).size());

        item.collapseActionView();
        idle();
        // Collapsing restores the unfiltered counts, 4 rows and 3 rows.
        assertEquals(4, rows(flash).size());
        assertEquals(3, rows(headlines).size());

        item.expandActionView();
        searchView.setQuery("רכבת", false);
        // A refresh with a query typed reloads the whole page and also collapses the search item.
        flash.onRefresh();
        waitUntil(() -> rows(flash).size() == 4);
        assertFalse(item.isActionViewExpanded());
    }
}
