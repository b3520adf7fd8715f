/*
 * Shows one feed item that arrives as a serialized intent extra. It fills in the title, the
 * description text with its HTML markup removed, an optional thumbnail and favicon, the channel
 * name and the formatted time. A tap on the item's root view opens its link in a browser, and the
 * share button passes the item to RssFeedHelper. The star adds the item to RssManager's favorites
 * or removes it, and onCreate sets the star's initial state from that stored list.
 */
package com.david.news.ui.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.news.R;
import com.david.news.base.BaseActivity;
import com.david.news.base.NewsApplication;
import com.david.news.notifications.NotificationsIntentService;
import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.RssManager;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.ui.rss_feed.RssFeedAdapter;
import com.david.news.util.Analytics;
import com.david.news.util.CustomLog;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Full-screen view of one feed item. Back and Up always open MainActivity, with the item's link so
 * that it shows the page holding the item, and finish this screen, rather than returning to
 * whatever was beneath it.
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the "rss_item" extra. Every later handler reads it, so a launch
     * without that extra fails at the first field access.
     */
    private RssFeedItem rssItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used in getLaunchActivityIntent, which builds the only intent
        // this screen reads.
        rssItem = (RssFeedItem) getIntent().getSerializableExtra("rss_item");

        String description = "";
        // Jsoup parses the description and keeps only the body text, so "<p>Hi <b>all</b></p>"
        // becomes "Hi all". A blank source skips parsing and leaves the text empty.
        String docStr = rssItem.mDescription;
        if (StringUtils.isNotBlank(docStr)) {
            Document doc = Jsoup.parse(docStr);
            description = doc.body().text();
        }

        // The layout depends on whether any text survives the stripping. Only the full layout is
        // given a description, so setText runs just in the else branch.
        if (StringUtils.isBlank(description)) {
            setContentView(R.layout.activity_notification_img_no_description);
        } else {
            setContentView(R.layout.activity_notification_img);
            ((TextView) findViewById(R.id.description)).setText(description);
        }
        ((TextView) findViewById(R.id.title)).setText(rssItem.mTitle);
        findViewById(R.id.expand).setVisibility(View.GONE);
        if (StringUtils.isNotBlank(rssItem.mImg)) {
            // The thumbnail is an 80dp square converted to pixels. centerCrop in Picasso needs an
            // explicit resize, which is why both sides get the same size.
            int imgSize = RssFeedAdapter.convertDpToPixel(80.0F);
            Picasso.with(NewsApplication.getContext()).load(Uri.parse(rssItem.mImg))
                    .centerCrop()
                    .resize(imgSize, imgSize)
                    .into(((ImageView) findViewById(R.id.img)));
        } else {
            findViewById(R.id.img).setVisibility(View.GONE);
        }
        // The favicon is hidden in two cases: when no URL can be derived from the link, and when
        // Picasso reports a load error.
        String faviconUrl = RssFeedHelper.getFaviconUrl(rssItem.mLink);
        final ImageView favicon = (ImageView) findViewById(R.id.favicon);
        if (StringUtils.isNotBlank(faviconUrl)) {
            Picasso.with(NewsApplication.getContext()).load(Uri.parse(faviconUrl))
                    .into(favicon, new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            favicon.setVisibility(View.GONE);
                        }
                    });
        } else {
            favicon.setVisibility(View.GONE);

        }
        String strUrlLink = rssItem.mLink;
        // trim is called on the helper's result directly, so that result must not be null.
        String channel = RssFeedHelper.getFeedItemChannel(strUrlLink).trim();

        ((TextView) findViewById(R.id.channel)).setText(channel);

        String time = RssFeedHelper.getTimeAsStrFormat(rssItem.mDate, rssItem.mStrDate);

        ((TextView) findViewById(R.id.time)).setText(time);
        findViewById(R.id.rl_root).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.favorite).setOnClickListener(this);
        // The star starts as the stored state, so a tap on a favorite removes it.
        List<RssFeedItem> favoriteRssItems = RssManager.getInstance().getFavoriteRssItems();
        // contains depends on RssFeedItem equality, so a deserialized copy matches a stored
        // favorite only if equals treats them as the same.
        findViewById(R.id.favorite).setSelected(favoriteRssItems != null && favoriteRssItems.contains(rssItem));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }

        // Logged on every onCreate, which includes recreation of the activity.
        Analytics.getInstance().logNotification("Click on Notification");
    }

    @Override
    public void onBackPressed() {
        onBackToMain();
    }

    private void onBackToMain() {

        startActivity(new Intent(this, MainActivity.class)
                .putExtra(NotificationsIntentService.NOTIFICATION_ITEM_LINK, rssItem.mLink));
        this.finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet;
        if (android.R.id.home == item.getItemId()) {
            onBackToMain();
            bRet = true;
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }


    /**
     * Uses the application context, so callers need no activity to build the intent.
     */
    public static Intent getLaunchActivityIntent(RssFeedItem item) {
        Intent activity = new Intent(NewsApplication.getContext(), NotificationActivity.class);
        activity.putExtra("rss_item", item);
        return activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_root) {
            String link = rssItem.mLink;
            // A null or empty link opens nothing and only shows a debug toast.
            if (link != null && link.length() > 0) {
                Analytics.getInstance().logNotification("Go to Web");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(browserIntent);
            } else {
                CustomLog.ToastDebug(this, "link Err");
            }
        } else if (view.getId() == R.id.share) {
            // The helper is given the activity here, while FeedListFragment.shareItem passes a
            // fragment in the second argument instead.
            RssFeedHelper.shareItem(this, null, rssItem);
        } else if (view.getId() == R.id.favorite) {
            // The view's selected state is the toggle. onCreate sets it from the stored
            // favorites.
            ImageView iv = ((ImageView) view);
            // The star flips before the storage call, so the view shows the new state at once. The
            // flipped value then picks between add and remove.
            boolean state = !iv.isSelected();
            iv.setSelected(state);

            if (state) {
                RssManager.getInstance().addToFavorite(rssItem);
            } else {
                RssManager.getInstance().removeFromFavorite(rssItem, false);
            }
        }
    }
}
