/*
 * Background service, started by a repeating alarm, that decides whether a fresh news item should
 * be posted as a notification. onHandleIntent proceeds only when notifications are enabled for the
 * current time and day. It then walks the shuffled notification-enabled categories, parsing every
 * enabled source into the shared rssFeedItems list, and stops early once a category's first item
 * is under ten minutes old. Unless the last notification was under two minutes ago, it posts the
 * first sorted item via showNotification; setAlarm and initAlarm register or cancel the alarm.
 */
package com.david.news.notifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.david.news.R;
import com.david.news.base.NewsApplication;
import com.david.news.rss.Helper.RssCallHelper;
import com.david.news.rss.Helper.RssFeedHelper;
import com.david.news.rss.Helper.RssFeedParser;
import com.david.news.rss.RssCategory;
import com.david.news.rss.RssItemTimeComparator;
import com.david.news.rss.RssSourcesManager;
import com.david.news.rss.model.RssFeed;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.ui.notifications.NotificationActivity;
import com.david.news.util.CustomLog;
import com.david.news.util.Preferences;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationsIntentService extends IntentService
{
    public static final String TAG = NotificationsIntentService.class.getSimpleName();
    public static final boolean DEBUG_NOTIFICATION = false;
    public static final int NOTIFICATION_ID = 0;

    public static final String NOTIFICATION_ITEM_LINK = "notificationLink";

    // list of all notifications items
    private List<RssFeedItem> rssFeedItems;

    public NotificationsIntentService()
    {
        // The name passed to IntentService names its worker thread, and intents are handled one at
        // a time on that thread.
        super("SimpleIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Preferences preferences = Preferences.INSTANCE;

        if (preferences.isNotificationEnabled() &&
                preferences.isNotificationTime() &&
                preferences.isNotificationDay())
        {
            RssCallHelper rssCallHelper = RssCallHelper.INSTANCE;
            RssSourcesManager rssSourcesManager = RssSourcesManager.getInstance();

            //building notifications list
            List<String> enableCategories = getEnableCategories();
            Call<RssFeed> call;
            Response<RssFeed> response;

            if (enableCategories != null && enableCategories.size() != 0)
            {
                RssItemTimeComparator rssItemTimeComparator = new RssItemTimeComparator();
                for (String category : enableCategories)
                {
                    // Sources are addressed by index from 0 to getCategorySize(category) - 1;
                    // disabled ones are skipped without making a call.
                    int maxSources = rssSourcesManager.getCategorySize(category);

                    for (int sourceIdx = 0; sourceIdx < maxSources; sourceIdx++)
                    {
                        if (preferences.isSourceEnable(category, sourceIdx))
                        {
                            call = rssCallHelper.getRssFeed(category, sourceIdx);
                            response = RssFeedParser.getRssFeed(call);
                            // parse receives the current list and its result replaces the field,
                            // so items from every source and every category scanned in this run
                            // build up in one list.
                            if(response != null)
                                rssFeedItems = RssFeedParser.parse(response, rssFeedItems);
                        }
                    }

                    // A null list means no parse has produced a list yet, so the next category is
                    // tried.
                    if (rssFeedItems == null)
                        continue;

                    Collections.sort(rssFeedItems, rssItemTimeComparator);
                    if (rssFeedItems.size() == 0)
                        continue;

                    // Stops scanning once the first item after sorting is under ten minutes old.
                    // Categories not yet reached are never fetched, and because
                    // getEnableCategories shuffles them, which ones are skipped varies from run to
                    // run.
                    if (isNewItem(rssFeedItems.get(0).mDate, rssFeedItems.get(0).mStrDate))
                        break;
                }

                //choosing item to be presented
                if (rssFeedItems != null)
                {
                    RssFeedItem itemToPresent;

                    // The list is sorted again and its first item is chosen, even when the loop
                    // ended without finding any item under ten minutes old.
                    Collections.sort(rssFeedItems, rssItemTimeComparator);

                    if (rssFeedItems != null && rssFeedItems.size() != 0)
                    {
                        itemToPresent = rssFeedItems.get(0);

                        Long lastNotification = preferences.getLastNotificationTime();
                        // Zero means no time has been recorded. toMinutes truncates, so any gap
                        // below 120000 ms ends the run: 90000 ms gives 1 minute, nothing is
                        // posted, and rssFeedItems keeps its items.
                        if (lastNotification != 0)
                        {
                            long delta = new Date().getTime() - lastNotification;
                            long mins = TimeUnit.MILLISECONDS.toMinutes(delta);
                            CustomLog.LogDebug(TAG, "time in minutes from last Notification : " + mins);
                            if (mins < 2)
                            {
                                CustomLog.LogDebug(TAG, "stop NotificationsIntentService: last Notification time < 3min ");
                                return;
                            }
                        }

                        // The time is saved before posting, so the two-minute gate counts from
                        // this point.
                        preferences.setLastNotificationTime();

                        //show notification
                        showNotification(itemToPresent);
                        // Clearing the field makes the next run start from an empty list instead
                        // of adding to these items.
                        rssFeedItems = null;
                    }
                }
            }
        }
    }

    /**
     * set new alarm according to shared preferences
     */
    public static void initAlarm()
    {
        // Registers or cancels the alarm to match the enabled preference before
        // Preferences.initNotification runs.
        setAlarm(Preferences.INSTANCE.isNotificationEnabled());
        Preferences.INSTANCE.initNotification();
    }

    /**
     * setAlarm according to shared preferences
     */
    public static void setAlarm(boolean isOn)
    {
        CustomLog.LogDebug(TAG, "setAlarm : " + isOn);
        Context context = NewsApplication.getContext();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationsIntentService.class);
        // Request code 1 and an intent naming this service identify the alarm, so a later call
        // with isOn false builds a matching PendingIntent and cancel removes the alarm registered
        // here.
        PendingIntent pendIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (!isOn)
            alarmMgr.cancel(pendIntent);
        else
        {
            // trigger time is measured from device boot
            int type = AlarmManager.ELAPSED_REALTIME;
            long offset = 15 * 60 * 1000; // 15 minutes

            // let's do 1.5 hr between alarms
            long repeatTime = 90 * 60 * 1000;

            // ELAPSED_REALTIME alarms do not wake a sleeping device, so a due run waits until the
            // device next wakes. setRepeating replaces any earlier alarm that has a matching
            // PendingIntent.
            alarmMgr.setRepeating(type, SystemClock.elapsedRealtime() + offset,
                    repeatTime, pendIntent);
        }
    }

    /**
     * Notification maker
     */
    private void showNotification(RssFeedItem item)
    {
        if (item == null) return;

        // FLAG_CANCEL_CURRENT below discards any matching earlier PendingIntent, so a tap opens
        // the item built here rather than an older one.
        Intent resultIntent = NotificationActivity.getLaunchActivityIntent(item);
        CustomLog.LogDebug("ActivityCallbacks", "showNotification " + item.mLink);
        // Create the PendingIntent and set the notification manager
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        NOTIFICATION_ID,
                        resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

        Calendar calendar = Calendar.getInstance();
        // When mDate is absent, the time is parsed from the original date string. When that
        // fails too, the calendar keeps the time now.
        Date date = item.mDate != null ? item.mDate : RssFeedHelper.getDate(item.mStrDate);
        if (date != null)
            calendar.setTime(date);

        // Hour and minute are zero-padded to two digits; a time of 9:05 gives 09:05 followed by a
        // dash, which prefixes the title in both the short and the expanded text.
        String Hr24 = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String Min = String.valueOf(calendar.get(Calendar.MINUTE));
        if (Hr24.length() < 2)
            Hr24 = "0" + Hr24;
        if (Min.length() < 2)
            Min = "0" + Min;
        String date_time = Hr24 + ":" + Min + " - ";

        String bigText = "";
        // The description may hold HTML, so Jsoup parses it and only the body's text is kept; a
        // blank description, or one with no text, leaves bigText empty.
        String docStr = item.mDescription;
        if (StringUtils.isNotBlank(docStr))
        {
            Document doc = Jsoup.parse(docStr);
            String str = doc.body().text();

            if (StringUtils.isNotBlank(str))
                bigText = " - " + str;
        }

        // The title is a fixed prefix followed by the channel that RssFeedHelper derives from the
        // item's link.
        String channelName = " מבזקונים " + RssFeedHelper.getFeedItemChannel(item.mLink);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.home))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(channelName)
                        .setContentText(date_time + item.mTitle)
                        .setAutoCancel(true).setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(date_time + item.mTitle + bigText));

        Preferences preferences = Preferences.INSTANCE;

        if (preferences.isLightNotificationEnabled())
            mBuilder.setLights(Color.argb(255, 30, 230, 30), 1000, 3000);

        // The ringtone preference supplies the sound. Posting with the fixed NOTIFICATION_ID
        // replaces any earlier notification from this service that is still showing.
        mBuilder.setSound(preferences.getUriNotificationRingtone());

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());

    }

    /**
     * @return List<String> of all categories that are notification enable
     */
    private List<String> getEnableCategories()
    {
        Preferences preferences = Preferences.INSTANCE;

        // A category is listed only when both its notification key and the category itself are
        // enabled; the result is never null but may be empty.
        List<String> notificationCategories = new LinkedList<>();
        if (preferences.isCategoryNotificationEnabled("notification_category_flash") &&
                preferences.isCategoryEnable(RssCategory.FLASH_NEWS))
            notificationCategories.add(RssCategory.FLASH_NEWS);

        if (preferences.isCategoryNotificationEnabled("notification_category_head_lines") &&
                preferences.isCategoryEnable(RssCategory.HEAD_LINES))
            notificationCategories.add(RssCategory.HEAD_LINES);

        if (preferences.isCategoryNotificationEnabled("notification_category_sports") &&
                preferences.isCategoryEnable(RssCategory.SPORT))
            notificationCategories.add(RssCategory.SPORT);

        if (preferences.isCategoryNotificationEnabled("notification_category_technology") &&
                preferences.isCategoryEnable(RssCategory.TECHNOLOGY))
            notificationCategories.add(RssCategory.TECHNOLOGY);

        if (preferences.isCategoryNotificationEnabled("notification_category_financial") &&
                preferences.isCategoryEnable(RssCategory.FINANCIAL))
            notificationCategories.add(RssCategory.FINANCIAL);

        if (preferences.isCategoryNotificationEnabled("notification_category_life_style") &&
                preferences.isCategoryEnable(RssCategory.LIFESTYLE))
            notificationCategories.add(RssCategory.LIFESTYLE);
        // Shuffling changes which category onHandleIntent fetches first, and so which ones it
        // skips after an early stop.
        Collections.shuffle(notificationCategories);

        return notificationCategories;
    }

    /**
     * @param date if {@code null} try to read a date from strDate
     * @param strDate the original date received
     * @return true if the item is less than 10 minutes old
     */
    private boolean isNewItem(Date date, String strDate)
    {
        // Keep items from last 10 min
        boolean isNewItem = false;

        // A blank strDate returns false even when date is set.
        if(!StringUtils.isBlank(strDate))
        {

            Date itemDate = date;
            if (date == null)
                itemDate = RssFeedHelper.getDate(strDate);

            if(itemDate != null)
            {
                long currentTime = new Date().getTime();

                long delta = currentTime - itemDate.getTime();
                long mins = TimeUnit.MILLISECONDS.toMinutes(delta);
                // toMinutes truncates toward zero: 9 minutes 59 seconds gives 9 and counts as new,
                // exactly 10 minutes does not, and a future date gives a negative delta and also
                // counts as new.
                if (mins < 10)
                   isNewItem = true;
            }
        }
        return isNewItem;
    }

}
