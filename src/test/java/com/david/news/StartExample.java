package com.david.news;

import com.david.news.ui.rss_feed.MainActivity;

import org.junit.Test;

import java.util.List;

/**
 * The app's start (not part of the tests): MainActivity as the launcher opens it, against the stub
 * feed server; prints the tabs and the rows of each page.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        List<String> tabs = tabs(activity);
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("== " + tabs.get(i));
            for (String row : rows(activity.getFeedPage(i))) {
                System.out.println("   " + row);
            }
        }
    }
}
