/*
 * Covers notifications end to end. The first drawer opening turns notifications on and schedules
 * the alarm, and the boot receiver schedules it again. NotificationsIntentService posts one
 * notification for an item of the chosen categories when switch, day, hour and category all allow
 * it, and NotificationActivity shows that item with open, share, favorite and back actions.
 * notificationsOn sets every condition true so a test can turn one off, and runService returns all
 * notifications still posted, earlier ones included.
 */
package com.david.news.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.david.news.AppTestBase;
import com.david.news.R;
import com.david.news.base.NewsApplication;
import com.david.news.database.DbHelper;
import com.david.news.rss.model.RssFeedItem;
import com.david.news.ui.notifications.NotificationActivity;
import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestBase {

    /**
     * Ordered so that Calendar.DAY_OF_WEEK minus one indexes it.
     */
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static final String[] WINDOWS = {"morning", "afternoon", "evening", "night", "night_shift"};

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) NewsApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void put(String key, boolean value) {
        Preferences.INSTANCE.getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Notifications on every day and hour, for flash news and technology, each with a source on.
     */
    private static void notificationsOn() {
        // Each chosen category is paired with one of its sources turned on, since a category with
        // no source on counts as disabled.
        put("notification_switch", true);
        for (String day : DAYS) {
            put("notification_days_" + day, true);
        }
        for (String window : WINDOWS) {
            put("notification_time_" + window, true);
        }
        put("notification_category_flash", true);
        put("notification_category_technology", true);
        put("rss_flash_1", true);
        put("rss_technology_0", true);
    }

    private static List<Notification> runService() {
        // onHandleIntent is called directly, so the service's work runs on the test thread before
        // the notifications are read.
        Robolectric.buildService(NotificationsIntentService.class).create().get().onHandleIntent(new Intent());
        return notifications().getAllNotifications();
    }

    @Test
    public void firstDrawerOpeningSetsTheDefaultsAndTheAlarmOnceAndBootSetsItAgain() throws Exception {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation; the drawer's first opening turns notifications on and
        // schedules the alarm.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(Preferences.INSTANCE.isNotificationEnabled());
        assertNotNull(alarms().getNextScheduledAlarm());

        // Once the alarm is cancelled, a second opening must not set it again.
        NotificationsIntentService.setAlarm(false);
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertNull(alarms().getNextScheduledAlarm());

        // The boot receiver schedules the alarm from the stored setting.
        new ReceiverBootCompleted().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void alarmRunPostsTheNewestItemOfTheChosenCategoriesOnce() {
        notificationsOn();
        List<Notification> posted = runService();
        // Flash and technology are both chosen, yet one notification is posted.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(" מבזקונים גיקטיים", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is the item's time, a dash, then its title.
        assertEquals("10:50 - סטארט-אפ ישראלי גייס 50 מיליון דולר",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent opens NotificationActivity with the item as the rss_item extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.geektime.co.il/startup-5001", ((RssFeedItem) open.getSerializableExtra("rss_item")).mLink);

        ((NotificationManager) NewsApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Even with the shown notifications cleared, a second run posts nothing for the item
        // already notified.
        assertEquals(0, runService().size());
    }

    @Test
    public void anItemWithoutADateIsPostedAtTheTimeNow() {
        notificationsOn();
        put("notification_category_flash", false);
        put("notification_category_technology", false);
        put("notification_category_life_style", true);
        put("rss_lifestyle_0", true);
        String text = runService().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The item has no date, so the time part is the current time and only its HH:mm shape is
        // checked.
        assertTrue(text, text.matches("\\d\\d:\\d\\d - מתכון לשבת: עוגת שמרים"));
    }

    @Test
    public void nothingIsPostedWhenOffOnAnotherDayOrHourOrWithoutCategory() {
        String today = DAYS[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1];
        // Each group is one condition turned off: the switch, today, every time window, or every
        // chosen category.
        String[][] offs = {{"notification_switch"}, {"notification_days_" + today},
                {"notification_time_morning", "notification_time_afternoon", "notification_time_evening",
                        "notification_time_night", "notification_time_night_shift"},
                {"notification_category_flash", "notification_category_technology"}};
        for (String[] off : offs) {
            notificationsOn();
            for (String key : off) {
                put(key, false);
            }
            // off[0] names the group that failed.
            assertEquals(off[0], 0, runService().size());
        }
    }

    @Test
    public void notificationScreenShowsTheItemAndGoesBackToItsPage() {
        RssFeedItem item = new RssFeedItem("רכבת ישראל: שיבושים בקו החוף", "<p>עבודות תשתית</p>",
                "Wed, 16 Dec 2026 10:20:00 +0200", "http://www.walla.co.il/item/2001", null, false);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                NotificationActivity.getLaunchActivityIntent(item)).setup().get();
        android.view.View screen = activity.getWindow().getDecorView();
        assertEquals(item.mTitle, text(screen, R.id.title));
        // The description is shown as text without its HTML tags.
        assertEquals("עבודות תשתית", text(screen, R.id.description));
        assertEquals("וואלה", text(screen, R.id.channel));

        // Tapping the root opens the link, share goes through a chooser, and favorite stores the
        // item, then removes it on the second tap.
        activity.findViewById(R.id.rl_root).performClick();
        assertEquals(item.mLink, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.favorite).performClick();
        assertEquals(item.mLink, DbHelper.getAllRssFavorite().get(0).mLink);
        activity.findViewById(R.id.favorite).performClick();
        assertNull(DbHelper.getAllRssFavorite());

        activity.onBackPressed();
        // Back starts MainActivity with the item's link as an extra and finishes this screen.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(item.mLink, back.getStringExtra(NotificationsIntentService.NOTIFICATION_ITEM_LINK));
        assertTrue(activity.isFinishing());

        // With an empty description the description view is absent, not just blank.
        RssFeedItem bare = new RssFeedItem(item.mTitle, "", item.mStrDate, item.mLink, null, false);
        NotificationActivity noDescription = Robolectric.buildActivity(NotificationActivity.class,
                NotificationActivity.getLaunchActivityIntent(bare)).setup().get();
        assertNull(noDescription.findViewById(R.id.description));
    }
}
