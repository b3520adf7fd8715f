/*
 * Retrofit service with a single call that fetches and converts a feed from a path resolved
 * against the Retrofit base URL.
 */
package com.david.news.rss;

import com.david.news.rss.model.RssFeed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IRssApi {
    @GET
    Call<RssFeed> getFeed(@Url String fileUrl);
}
