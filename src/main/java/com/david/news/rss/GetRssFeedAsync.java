/*
 * Fetches every enabled RSS source of one category on a background thread and posts the collected
 * items on the event bus. doInBackground runs getRssItems, which walks source indexes from zero up
 * to the category size from RssSourcesManager and asks Preferences whether each source is enabled.
 * For each enabled source it builds a Retrofit call through RssCallHelper, hands the call to
 * RssFeedParser.getRssFeed, and passes each non-null response to RssFeedParser.parse. Once the
 * loop ends, exactly one EventRefreshRssFeedList is posted, even when no source produced anything.
 */
package com.david.news.rss;

import android.os.AsyncTask;

import com.david.news.base.EventBusMessages;
import com.david.news.rss.Helper.RssCallHelper;
import com.david.news.rss.Helper.RssFeedParser;
import com.david.news.rss.model.RssFeed;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.util.Preferences;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class GetRssFeedAsync extends AsyncTask<String, Void, String> {

    public static final String TAG = "GetRssFeedAsync";
    private String mCategory;
    /**
     * Starts null. It is replaced by each RssFeedParser.parse result, which receives the previous
     * value as its second argument, so it is still null at posting time if no response was parsed.
     */
    private List<RssFeedItem> rssFeedItems;

    public GetRssFeedAsync(String category) {
        mCategory = category;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        getRssItems();
        return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }


    @Override
    protected void onPostExecute(String result) {

    }

    void getRssItems() {
        Call<RssFeed> rssFeedCall;
        Response<RssFeed> response;
        RssCallHelper rssCallHelper = RssCallHelper.INSTANCE;
        RssSourcesManager rssSourcesMgr = RssSourcesManager.getInstance();
        Preferences pref = Preferences.INSTANCE;
        // This is zero for a category with no loaded source array, such as FAVORITES or OTHERS, so
        // the loop is skipped and a null list is posted.
        int categorySize = rssSourcesMgr.getCategorySize(mCategory);
        for (int categoryIndex = 0; categoryIndex < categorySize; ++categoryIndex) {
            boolean sourceEn = pref.isSourceEnable(mCategory, categoryIndex);
            if (sourceEn) {
                // The index here matches the key suffix that RssSourcesManager appended when it
                // stored the source URLs.
                rssFeedCall = rssCallHelper.getRssFeed(mCategory, categoryIndex);
                response = RssFeedParser.getRssFeed(rssFeedCall);
                if (response != null) {
                    rssFeedItems = RssFeedParser.parse(response, rssFeedItems);
                }
            }
        }
        // This runs on the background thread, so the event is posted from that thread.
        sendResult();
    }

    private void sendResult() {
        EventBus.getDefault().post(new EventBusMessages.EventRefreshRssFeedList(rssFeedItems, mCategory));
    }
}
