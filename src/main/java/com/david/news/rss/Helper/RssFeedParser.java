/*
 * Fetches an RSS feed through a Retrofit call, but only when the device reports a connected active
 * network, and merges the channel's items into a list the caller already holds. getRssFeed returns
 * null when offline or when the call throws. parse passes that response to parserRssFeedResponse
 * with duplicate skipping on, so a null response comes back as null. The merge sorts the items by
 * RssItemTimeComparator and then fills in each item: the favorite flag from RssManager, a missing
 * image from the description HTML, and a missing Date from the pubDate string.
 */
package com.david.news.rss.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.david.news.base.NewsApplication;
import com.david.news.rss.RssItemTimeComparator;
import com.david.news.rss.RssManager;
import com.david.news.rss.model.RssFeed;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.util.CustomLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Response;

public class RssFeedParser {
    public static final String TAG = "RssFeedParser";

    /**
     * call.execute() is the blocking Retrofit call, so this runs off the UI thread. A Call can be
     * executed only once, and reusing one throws inside the try, which gives null.
     */
    @Nullable
    public static Response<RssFeed> getRssFeed(Call<RssFeed> call) {

        ConnectivityManager connMgr = (ConnectivityManager) NewsApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, so it is checked before
        // isConnected().
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }

        Response<RssFeed> response = null;

        // When offline the call is never executed, so callers get the same null as for a failed
        // request.
        if (isConnected) {

            try {
                // An HTTP error status does not throw here. It yields a Response whose body is
                // null, and the merge treats that as no new items.
                response = call.execute();
            } catch (Exception e) {
                CustomLog.ToastDebug("FeedParser response Fail");
                CustomLog.e(TAG, e.toString());
            }
        }

        return response;
    }

    /**
     * Returns null for a null response; a null body or unreadable channel items add nothing, so
     * the items of earlier sources are kept (an empty list when there are none). Otherwise it
     * returns the merged list sorted by time. A non-empty itemsList is
     * changed in place and returned; with skipDuplicates true, incoming items whose link is
     * already present are skipped.
     */
    private static List<RssFeedItem> parserRssFeedResponse(Response<RssFeed> response, List<RssFeedItem> itemsList,
                                                           boolean skipDuplicates) {

        if (response == null) {
            CustomLog.ToastDebug("FeedParser response null");
            return null;
        }

        RssFeed rssFeed = response.body();

        List<RssFeedItem> temp;
        try {
            // The new ArrayList can be added to and sorted. A null body, channel or item list
            // throws here and leaves temp empty.
            temp = new ArrayList<>(rssFeed.getChannel().getItemList());

        } catch (Exception e) {
            CustomLog.e(TAG, e.toString());
            temp = new ArrayList<>();
        }
        // An empty or null itemsList is replaced rather than filled, so callers must use the
        // returned list, not the one they passed in.
        if (itemsList != null && itemsList.size() != 0) {
            if (!skipDuplicates) {
                itemsList.addAll(temp);
            } else {

                for (RssFeedItem newRssItem : temp) {


                    // contains() goes through RssFeedItem.equals, which compares mLink. For
                    // example, with A and B held and A and C incoming, only C is added. Items with
                    // a null link never match, so they are always added. Each accepted item joins
                    // itemsList at once, so a link repeated inside the incoming feed is also added
                    // only once.
                    if (!itemsList.contains(newRssItem)) {
                        itemsList.add(newRssItem);
                    }
                }
            }
        } else
            itemsList = temp;

        try {
            // If the sort throws, the failure is logged and the list is still enriched and
            // returned.
            Collections.sort(itemsList, new RssItemTimeComparator());
        } catch (Exception e) {
            CustomLog.e(TAG, "ERR", e);
        }

        // The favorites are read once for the whole loop. Matching is by link, so a freshly parsed
        // item for a saved link gets flagged. The flag is only ever set to true here, never
        // cleared.
        List<RssFeedItem> favoriteRssItems = RssManager.getInstance().getFavoriteRssItems();

        for (RssFeedItem item : itemsList) {
            if (favoriteRssItems != null && favoriteRssItems.contains(item)) {
                item.mFavorites = true;
            }
            // Use the first image in the description when the item has none
            if (StringUtils.isBlank(item.mImg)) {
                try {
                    if (StringUtils.isNotBlank(item.mDescription)) {
                        // Jsoup.parse wraps a fragment in html and body elements, so body() is
                        // available even for plain text.
                        Document html = Jsoup.parse(item.mDescription);

                        Elements media = html.body().getElementsByTag("img");

                        if (media != null && media.size() > 0) {
                            Element image = media.get(0);
                            if (image != null) {
                                // Jsoup returns an empty string for a missing attribute, which the
                                // blank check below rejects. Only the first img is tried; a later
                                // img with a src is not used.
                                String imgUrl = image.attributes().get("src");

                                if (StringUtils.isNotBlank(imgUrl)) {
                                    item.mImg = imgUrl;

                                    CustomLog.LogDebug(TAG, imgUrl);

                                } else {
                                    CustomLog.LogDebug(TAG, "no - imgUrl");
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A Date already set is kept, so items carried over from earlier merges are not parsed
            // again.
            if (item.mDate == null) {
                item.mDate = RssFeedHelper.getDate(item.mStrDate);
            }

        }
        return itemsList;
    }

    /**
     * Always skips duplicate links; see the merge for the null and empty cases.
     */
    public static List<RssFeedItem> parse(Response<RssFeed> response,
                                          List<RssFeedItem> itemsList) {

        return parserRssFeedResponse(response, itemsList, true);
    }


}
