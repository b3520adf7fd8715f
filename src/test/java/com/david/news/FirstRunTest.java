/*
 * On a fresh start the main screen must show tabs for the name_category entries 0, 1, 2, 4 and 7,
 * in that order; the activity is then passed to watch on the object NewsApplication.getReWatcher
 * returns.
 */
package com.david.news;

import com.david.news.base.NewsApplication;
import com.david.news.ui.rss_feed.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FirstRunTest extends AppTestBase {

    @Test
    public void firstRunShowsTheEnabledCategoriesThenFavorites() throws Exception {
        MainActivity activity = startMain();
        String[] names = activity.getResources().getStringArray(R.array.name_category);
        assertEquals(Arrays.asList(names[0], names[1], names[2], names[4], names[7]), tabs(activity));
        NewsApplication.getReWatcher(activity).watch(activity);
    }
}
