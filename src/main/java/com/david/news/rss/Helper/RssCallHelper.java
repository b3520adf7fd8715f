/*
 * Singleton enum that turns a category and source index into a Retrofit call for that feed,
 * returned without being executed. The constructor builds one OkHttp client that logs full request
 * and response bodies, plus one non-strict SimpleXML converter; every Retrofit instance built here
 * reuses both. getRssFeed looks up the source's UrlItem, builds Retrofit for its base URL and asks
 * IRssApi for its path.
 */
package com.david.news.rss.Helper;

import com.david.news.rss.IRssApi;
import com.david.news.rss.RssSourcesManager;
import com.david.news.rss.model.RssFeed;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public enum RssCallHelper {
    INSTANCE;

    public static final String TAG = RssCallHelper.class.getSimpleName();
    private OkHttpClient client;
    private SimpleXmlConverterFactory conv;
    private RssSourcesManager urlManager;


    RssCallHelper() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        conv = SimpleXmlConverterFactory.createNonStrict();
        urlManager = RssSourcesManager.getInstance();
    }

    public Call<RssFeed> getRssFeed(String category, int categoryIndex) {
        Map<String, RssSourcesManager.UrlItem> urlMap = urlManager.getUrlMap();
        // The key is the category string with the index appended, so "rss_sport_" and 2 give
        // "rss_sport_2". An index with no entry yields null, and reading item.baseUrl then throws
        // NullPointerException.
        RssSourcesManager.UrlItem item = urlMap.get(category + categoryIndex);
        // A new Retrofit and service proxy are built on every call because each source can have
        // its own base URL.
        Retrofit retrofit = getBuilder(item.baseUrl);
        IRssApi retrofitService = retrofit.create(IRssApi.class);
        return retrofitService.getFeed(item.fileUrl);
    }

    private Retrofit getBuilder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(conv)
                .build();
    }
}
