/*
 * Loads the feed URLs of six categories from string-array resources once, on the first getInstance
 * call, and splits each into a base URL and a path for Retrofit. Each entry is stored under the
 * category key plus its array position, and each category's array length is kept in a separate
 * map. GetRssFeedAsync loops indexes from 0 to size-1, and RssCallHelper looks up each one.
 * FAVORITES and OTHERS have no array, so their size is 0.
 */
package com.david.news.rss;

import android.content.res.Resources;

import com.david.news.R;
import com.david.news.base.NewsApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RssSourcesManager {

    public final static String TAG = "UrlManager";
    private static RssSourcesManager mInstance = null;
    private Map<String, UrlItem> urlMap = null;
    /**
     * Holds the resource array length per category key; this is the loop bound for fetching.
     */
    private Map<String, Integer> categorySizeMap = null;

    private RssSourcesManager() {
        urlMap = new HashMap<>();
        categorySizeMap = new HashMap<>();

        Resources res = NewsApplication.getContext().getResources();
        String[] arr;
        arr = res.getStringArray(R.array.rss_flash_url);
        insertCategoryToMap(RssCategory.FLASH_NEWS, arr);

        arr = res.getStringArray(R.array.rss_headline_url);
        insertCategoryToMap(RssCategory.HEAD_LINES, arr);

        arr = res.getStringArray(R.array.rss_sport_url);
        insertCategoryToMap(RssCategory.SPORT, arr);

        arr = res.getStringArray(R.array.rss_financial_url);
        insertCategoryToMap(RssCategory.FINANCIAL, arr);

        arr = res.getStringArray(R.array.rss_technology_url);
        insertCategoryToMap(RssCategory.TECHNOLOGY, arr);

        arr = res.getStringArray(R.array.rss_lifestyle_url);
        insertCategoryToMap(RssCategory.LIFESTYLE, arr);
    }

    public static synchronized RssSourcesManager getInstance() {
        if (mInstance == null) {
            mInstance = new RssSourcesManager();
        }
        return mInstance;
    }

    private void insertCategoryToMap(String category, String[] arr) {
        int len = arr.length;
        // Records the full array length even when some entries fail to parse, so an index can be
        // within the size yet have no urlMap entry.
        categorySizeMap.put(category, len);
        for (int i = 0; i < arr.length; i++) {
            try {
                URL url = new URL(arr[i]);
                String endPointUrl = url.getFile();
                String baseUrl = url.getProtocol() + "://" + url.getHost();
                urlMap.put(category + i, new UrlItem(arr[i], baseUrl, endPointUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCategorySize(String category) {
        int res = 0;
        // Unboxing happens only after the null check, so an unknown category returns 0 instead of
        // throwing.
        if (categorySizeMap.get(category) != null) {
            res = categorySizeMap.get(category);
        }
        return res;
    }

    public Map<String, UrlItem> getUrlMap() {
        // Returns the field itself, so callers share the manager's map.
        return urlMap;
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the manager. fileUrl carries
     * the path and query that IRssApi resolves against baseUrl; fullUrl is the original resource
     * string.
     */
    public class UrlItem {
        public String fullUrl = null;
        public String fileUrl = null;
        public String baseUrl = null;

        UrlItem(String _fullUrl, String _baseUrl, String _endPointUrl) {
            fullUrl = _fullUrl;
            baseUrl = _baseUrl;
            fileUrl = _endPointUrl;
        }
    }
}
