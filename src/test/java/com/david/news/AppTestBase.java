/*
 * Base class of the Robolectric tests: it starts the feed server once for the whole run and calls
 * useAsProxy on it, then before every test points the app's static singletons at the fresh
 * application. Subclasses call startMain to launch the main screen and wait for its feeds, then
 * read the screen back through rows, tabs and bind, which bind adapter rows directly instead of
 * relying on what is laid out. waitUntil, idle and idleFor drive the main looper, because feed
 * results reach it from background threads.
 */
package com.david.news;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.david.news.base.NewsApplication;
import com.david.news.database.MySQLiteOpenHelper;
import com.david.news.rss.RssManager;
import com.david.news.ui.rss_feed.FeedListFragment;
import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.util.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stub feed server. The app keeps singletons in static
 * fields; each test starts them again on its own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static FeedServer sFeedServer;

    @Before
    public void resetApp() throws Exception {
        // The server sits in a static field, so later tests in the same run reuse it instead of
        // starting another.
        if (sFeedServer == null) {
            sFeedServer = FeedServer.start();
            sFeedServer.useAsProxy();
            // OkHttp's body log of each feed is left out of the output
            java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        }
        // Preferences.INSTANCE outlives each test's application, so its prefs are pointed at the
        // current one; without this, settings written by a test would land in an earlier
        // application's store.
        setField(Preferences.INSTANCE, "sharedPreferences",
                PreferenceManager.getDefaultSharedPreferences(NewsApplication.getContext()));
        // Nulling these instances makes the next access build a new database helper, RssManager
        // and default EventBus, so no data or registered subscribers carry over from the previous
        // test.
        setStatic(MySQLiteOpenHelper.class, "mInstance", null);
        setStatic(RssManager.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField looks only at that exact class, not its superclasses, and throws
        // NoSuchFieldException for a missing name.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        // The field is looked up on the target's runtime class, so a field declared only in a
        // superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Runs the main looper until the condition holds; the feeds come in on background threads.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 20 seconds and checks about every 20 ms; each round first runs the
        // main-thread tasks that background threads posted.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    protected static org.robolectric.shadows.ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) NewsApplication.getContext()
                .getSystemService(android.content.Context.ALARM_SERVICE));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Starts MainActivity as the launcher does and waits until every feed page has its items.
     */
    protected static MainActivity startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitUntil(() -> {
            int pages = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount();
            // The last page is left out of the check, so it may stay empty; every other page must
            // show at least one row.
            for (int i = 0; i < pages - 1; i++) {
                if (rows(activity.getFeedPage(i)).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    protected static RecyclerView list(FeedListFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Each row of a page as its adapter binds it: "title | channel | time".
     */
    protected static List<String> rows(FeedListFragment page) {
        List<String> rows = new ArrayList<>();
        // A page whose view is not created yet counts as empty, which keeps startMain waiting.
        if (page.getView() == null) {
            return rows;
        }
        RecyclerView list = list(page);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View row = bind(list, i).itemView;
            rows.add(text(row, R.id.title) + " | " + text(row, R.id.channel) + " | " + text(row, R.id.time));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    protected static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each call creates and binds a new holder, so rows scrolled out of view are read as well
        // and the holders on screen are left alone.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The tab names of the strip, in order.
     */
    protected static List<String> tabs(MainActivity activity) {
        RecyclerView strip = activity.findViewById(R.id.recycler_strip);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            names.add(((TextView) bind(strip, i).itemView).getText().toString());
        }
        return names;
    }

    /**
     * A fixed-offset zone in which the clock now reads about hour:minute, on a day that is not
     * the first of the month, so that "yesterday" is in the same month.
     */
    public static java.util.TimeZone zoneWhereNowIs(int hour, int minute) {
        // Worked example: at 22:00 UTC utcMinutes is 1320; for 09:30 the target is 570, so the
        // offset is (570 - 1320 + 1440) % 1440 = 690, zone GMT+11:30. If that zone's date is the
        // 1st, offset - 1440 = -750 gives GMT-12:30, the same clock time one day earlier. Seconds
        // are dropped, hence "about".
        long utcMinutes = (System.currentTimeMillis() / 60000) % 1440;
        int offset = (int) ((hour * 60 + minute - utcMinutes + 1440) % 1440);
        java.util.TimeZone zone = zone(offset);
        return java.util.Calendar.getInstance(zone).get(java.util.Calendar.DAY_OF_MONTH) > 1 ? zone : zone(offset - 1440);
    }

    private static java.util.TimeZone zone(int offsetMinutes) {
        int abs = Math.abs(offsetMinutes);
        return java.util.TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", abs / 60, abs % 60));
    }
}
