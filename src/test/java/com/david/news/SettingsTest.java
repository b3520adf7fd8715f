/*
 * Checks how the preference screens and Preferences.INSTANCE drive the main screen and
 * notifications. Feed-source and display changes are written through RssPrefsActivity or
 * SettingPrefsActivity and are only seen once MainActivity is paused, stopped, restarted and
 * resumed, which comeBack does. The notification tests check that the switch schedules or cancels
 * the alarm and enables or disables its entries, and that the time-window and day checks follow
 * the local clock, moved here by changing the default time zone. The last two tests fix how
 * category prefixes are matched and that change flags clear on their first read.
 */
package com.david.news;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.ui.settings.RssPrefsActivity;
import com.david.news.ui.settings.SettingPrefsActivity;
import com.david.news.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * The main screen goes to the background and comes back, as it does behind a settings screen.
     */
    private static void comeBack(ActivityController<MainActivity> main) throws InterruptedException {
        main.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void feedSourcesChangeRebuildsTheTabsAndLoadsTheChangedCategory() throws Exception {
        // The controller is kept so the main screen's lifecycle can be driven after the settings
        // change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RssPrefsActivity prefs = Robolectric.buildActivity(RssPrefsActivity.class).setup().get();
        ((CheckBoxPreference) prefs.findPreference("rss_financial_0")).setChecked(true);
        ((CheckBoxPreference) prefs.findPreference("rss_flash_1")).setChecked(false);
        // The changes are only picked up when the main screen comes back, so every assertion
        // follows comeBack.
        comeBack(main);

        MainActivity activity = main.get();
        String[] names = activity.getResources().getStringArray(R.array.name_category);
        // Against the first-run tabs 0, 1, 2, 4, 7, the two checkbox changes drop index 0 and add
        // index 3.
        assertEquals(Arrays.asList(names[1], names[2], names[3], names[4], names[7]), tabs(activity));
        // The added category is now tab 2 and must load its two rows.
        waitUntil(() -> rows(activity.getFeedPage(2)).size() == 2);
    }

    @Test
    public void displaySettingsApplyWhenTheMainScreenComesBack() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Page 3 must hold six rows first, so that the item-count limit of 5 has something to cut.
        waitUntil(() -> rows(main.get().getFeedPage(3)).size() == 6);
        SettingPrefsActivity prefs = Robolectric.buildActivity(SettingPrefsActivity.class).setup().get();
        ((CheckBoxPreference) prefs.findPreference("sett_show_img")).setChecked(false);
        ((ListPreference) prefs.findPreference("sett_description_size")).setValue("40");
        ((ListPreference) prefs.findPreference("sett_item_count")).setValue("5");
        comeBack(main);

        assertEquals(5, list(main.get().getFeedPage(3)).getAdapter().getItemCount());
        android.view.View row = bind(list(main.get().getFeedPage(0)), 0).itemView;
        // With images off the row has no img view at all, not just a hidden one.
        assertNull(row.findViewById(R.id.img));
        // A description size of 40 gives text of length 43 in the row, three characters beyond the
        // limit.
        assertEquals(43, text(row, R.id.description).length());
    }

    @Test
    public void notificationSwitchSetsTheAlarmAndEnablesItsEntries() {
        SettingPrefsActivity prefs = Robolectric.buildActivity(SettingPrefsActivity.class).setup().get();
        SwitchPreference toggle = (SwitchPreference) prefs.findPreference("notification_switch");
        Preference sound = prefs.findPreference("notification_ringtone");

        // Checking the switch schedules an alarm and enables the days, sound and other
        // notification entries.
        toggle.setChecked(true);
        assertNotNull(alarms().getNextScheduledAlarm());
        assertTrue(prefs.findPreference("notification_days_screen").isEnabled());
        assertTrue(sound.isEnabled());
        assertEquals(prefs.getString(R.string.notification_enabled), prefs.findPreference("notification_screen").getSummary());

        toggle.setChecked(false);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(prefs.findPreference("notification_category_screen").isEnabled());
        assertFalse(prefs.findPreference("notification_light").isEnabled());
        assertEquals(prefs.getString(R.string.notification_disabled), prefs.findPreference("notification_screen").getSummary());

        // The ringtone listener is called directly with an empty value, which the summary shows as
        // the silent string.
        sound.getOnPreferenceChangeListener().onPreferenceChange(sound, "");
        assertEquals(prefs.getString(R.string.silent), sound.getSummary());
    }

    @Test
    public void notificationTimeWindowsAndDays() {
        // The default zone changes for each hour checked and is restored in finally, so later
        // tests see the real zone.
        TimeZone saved = TimeZone.getDefault();
        String[] windows = {"morning", "afternoon", "evening", "night", "night_shift"};
        // Each hour is checked at half past. night_shift holds 23:30, 0:30 and 7:30, so it crosses
        // midnight, while 8:30 already belongs to morning.
        int[][] hoursInWindow = {{8, 11}, {12, 15}, {16, 19}, {20, 22}, {23, 0, 7}};
        try {
            for (int window = 0; window < windows.length; window++) {
                for (int hour : hoursInWindow[window]) {
                    TimeZone.setDefault(zoneWhereNowIs(hour, 30));
                    for (int other = 0; other < windows.length; other++) {
                        onlyTimeWindow(windows[other]);
                        // With one window on, isNotificationTime must be true exactly when that
                        // window holds the hour; the message names hour and window on failure.
                        assertEquals(hour + " " + windows[other], other == window, Preferences.INSTANCE.isNotificationTime());
                    }
                }
            }
            String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
            // Calendar numbers Sunday 1 through Saturday 7, so subtracting one indexes days.
            String today = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
            for (String day : days) {
                Preferences.INSTANCE.getSharedPreferences().edit().putBoolean("notification_days_" + day, !day.equals(today)).apply();
            }
            // Every day on except today is not enough.
            assertFalse(Preferences.INSTANCE.isNotificationDay());
            Preferences.INSTANCE.getSharedPreferences().edit().putBoolean("notification_days_" + today, true).apply();
            assertTrue(Preferences.INSTANCE.isNotificationDay());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /**
     * Writes true for the given window and false for the other four, so no earlier setting leaks
     * in.
     */
    private static void onlyTimeWindow(String window) {
        for (String key : new String[]{"morning", "afternoon", "evening", "night", "night_shift"}) {
            Preferences.INSTANCE.getSharedPreferences().edit().putBoolean("notification_time_" + key, key.equals(window)).apply();
        }
    }

    @Test
    public void categoryIsEnabledByAnyOfItsSources() {
        Preferences preferences = Preferences.INSTANCE;
        // isCategoryEnable takes a key prefix and is true once any numbered source under it is on,
        // such as rss_sport_1.
        assertFalse(preferences.isCategoryEnable("rss_sport_"));
        preferences.getSharedPreferences().edit().putBoolean("rss_sport_1", true).apply();
        assertTrue(preferences.isCategoryEnable("rss_sport_"));
        preferences.getSharedPreferences().edit().putBoolean("rss_others_0", true).apply();
        // rss_others_0 on still leaves the rss_others_ prefix off.
        assertFalse(preferences.isCategoryEnable("rss_others_"));
    }

    @Test
    public void changeFlagsAreReadOnce() {
        Preferences preferences = Preferences.INSTANCE;
        // Both flags are set, then each read returns true once and false after; category flags are
        // kept per prefix, so rss_flash_ stays false.
        preferences.setRssPreferencesChange();
        preferences.setCategoryPreferencesValueChange("rss_sport_");
        assertTrue(preferences.isRssPreferencesChange());
        assertFalse(preferences.isRssPreferencesChange());
        assertFalse(preferences.isRssCategoryPreferencesChange("rss_flash_"));
        assertTrue(preferences.isRssCategoryPreferencesChange("rss_sport_"));
        assertFalse(preferences.isRssCategoryPreferencesChange("rss_sport_"));
    }
}
