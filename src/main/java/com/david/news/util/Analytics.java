/*
 * Sends app usage events to Crashlytics Answers through one lazily created shared instance.
 * Opening or sharing a feed item records the category and the channel derived from the item's
 * link, and a search records its query. Tutorial, notification and my-links actions become custom
 * events that carry a Type attribute.
 */
package com.david.news.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.model.RssFeedItem;

public class Analytics
{
    public static final String TAG = Analytics.class.getSimpleName();
    private Answers mAnswers;

    private static Analytics mInstance = null;

    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Analytics getInstance()
    {
        if (mInstance == null)
        {
	    mInstance = new Analytics();
	}
        return mInstance;
    }

    private Analytics()
    {
	super();

	mAnswers = Answers.getInstance();
    }

    public void logItemClick(RssFeedItem item, String category)
    {
	// The channel is worked out by RssFeedHelper from item.mLink, so item must not be null.
	mAnswers.logContentView(new ContentViewEvent()
	        .putContentName("feed Item Clicked")
	        .putContentType("item clicked")
	        .putCustomAttribute("category", category)
	        .putCustomAttribute("channel", RssFeedHelper.getFeedItemChannel(item.mLink)));
    }

    public void logShareItemClick(RssFeedItem item, String category)
    {
	mAnswers.logShare(new ShareEvent()
	        .putCustomAttribute("category", category)
	        .putCustomAttribute("channel", RssFeedHelper.getFeedItemChannel(item.mLink)));
    }

    public void logSearch(String search)
    {
	mAnswers.logSearch(new SearchEvent()
	        .putQuery(search));
    }
    public void logTutorial(String type)
    {
	mAnswers.logCustom(new CustomEvent("Tutorial")
        .putCustomAttribute("Type", type));
    }
    /**
     * The onOff text is passed through unchanged as the Type attribute.
     */
    public void logNotification(String onOff)
    {
	mAnswers.logCustom(new CustomEvent("Notification")
        .putCustomAttribute("Type", onOff));
    }
    public void logMyLinks(String onOff)
    {
	mAnswers.logCustom(new CustomEvent("My Links")
        .putCustomAttribute("Type", onOff));
    }


    
}
