/*
 * Wraps the app's default SharedPreferences in one enum instance that every reader and writer
 * shares. It seeds first-run defaults and answers which RSS sources, categories, notification days
 * and hours are enabled. It also keeps one-shot change flags: writers set a per-category flag and
 * a global RSS flag, and the matching getter returns the flag and clears it, so each change is
 * reported once. Numeric list settings are stored as strings and parsed on read.
 */
package com.david.news.util;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.david.news.R;
import com.david.news.base.NewsApplication;
import com.david.news.rss.RssSourcesManager;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * SharedPreferences helper class
 */
public enum Preferences
{

    INSTANCE;

    public static final String TAG = Preferences.class.getSimpleName();

    /**
     * Instance of the shared preferences.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Constructor.
     */
    Preferences()
    {
	// Runs once when the enum is first used, so NewsApplication.getContext() must already return a
	// context by then.
	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NewsApplication.getContext());
    }

    /**
     * This function is used for first time init of the preferences,
     * this is the place for putting the default values of the preferences.
     */
    public void initFirstTime()
    {
	SharedPreferences.Editor editor = sharedPreferences.edit();

	editor.putBoolean("rss_flash_1", true);
	editor.putBoolean("rss_headline_0", true);
	editor.putBoolean("rss_technology_0", true);
	editor.putBoolean("rss_sport_0", true);
	editor.putBoolean("sett_show_img", true);
	editor.apply();
    }

    public void initNotificationFirstTime()
    {
	SharedPreferences.Editor editor = sharedPreferences.edit();

	editor.putBoolean("notification_switch", true);
	editor.putBoolean("notification_days_sunday", true);
	editor.putBoolean("notification_days_monday", true);
	editor.putBoolean("notification_days_tuesday", true);
	editor.putBoolean("notification_days_wednesday", true);
	editor.putBoolean("notification_days_thursday", true);
	// Afternoon and evening are switched on here, matching the true defaults isNotificationTime
	// uses for those two keys.
	editor.putBoolean("notification_time_afternoon", true);
	editor.putBoolean("notification_time_evening", true);
	editor.apply();
    }

    public boolean isSourceEnable(String category, int pos)
    {
	// The key is the category string with the position appended; an absent key counts as disabled.
	return sharedPreferences.getBoolean(category + pos, false);
    }

    public boolean isCategoryEnable(String category)
    {
	// Returns true as soon as one source from 0 to size minus 1 is enabled, so a category with no
	// sources yields false.
	int categorySize = RssSourcesManager.getInstance().getCategorySize(category);
	for (int child = 0; child < categorySize; child++)
	{
	    if (isSourceEnable(category, child))
		return true;
	}

	return false;
    }

    public void setCategoryPreferencesValueChange(String categoryName)
    {
	setCategoryPreferencesValueChange(categoryName, true);
    }

    public void setRssPreferencesChange()
    {
	setRssPreferencesChange(true);
    }

    public boolean isRssPreferencesChange()
    {
	// Read and reset: the flag is cleared at once, so a second call returns false until
	// setRssPreferencesChange runs again.
	boolean isChange = sharedPreferences.getBoolean("rss_", false);
	setRssPreferencesChange(false);

	return isChange;
    }

    public boolean isNeedforTutorialNumber(int number)
    {
	// Absent keys default to true, so each tutorial is due until checkForTutorialNumber marks it
	// seen.
	return sharedPreferences.getBoolean("Tutorial_Number_" + number, true);
    }

    public void checkForTutorialNumber(int number)
    {
	sharedPreferences.edit().putBoolean("Tutorial_Number_" + number, false).apply();
    }

    public int getNumFeedbackDialog()
    {
	return sharedPreferences.getInt("Feedback_Number", 0);
	}

    public void increaseNumFeedback()
    {
	// Reads the stored count, 0 when absent, and writes it back plus one; for example, 2 becomes
	// 3.
	sharedPreferences.edit().putInt("Feedback_Number", getNumFeedbackDialog() + 1).apply();
    }

    public boolean isRssCategoryPreferencesChange(String categoryName)
    {
	boolean isChange = sharedPreferences.getBoolean("Change_" + categoryName, false);
	// Same read-and-clear pattern as isRssPreferencesChange, keyed by Change_ plus the category
	// name.
	setCategoryPreferencesValueChange(categoryName, false);

	return isChange;
    }

    /**
     * Check if showing images is enabled.
     *
     * @return true if enabled, false otherwise.
     */
    public boolean isShowImgEnabled()
    {
	return sharedPreferences.getBoolean("sett_show_img", false);
    }


    /**
     * Get the setting value for the description size.
     *
     * @return setting description size.
     */
    public int getSettDescriptionSize()
    {
	// Stored as a string, so a value that is not a decimal integer makes Integer.valueOf throw
	// NumberFormatException; an absent key gives 80.
	return Integer.valueOf(sharedPreferences.getString("sett_description_size", "80"));
    }

    /**
     * Get the setting item count value
     *
     * @return setting item count.
     */
    public int getSettItemCount()
    {
	return Integer.valueOf(sharedPreferences.getString("sett_item_count", "200"));
    }

    public boolean isLightNotificationEnabled()
    {
	return sharedPreferences.getBoolean("notification_light", false);
    }

    public boolean isCategoryNotificationEnabled(String categoryName)
    {
	return sharedPreferences.getBoolean(categoryName, false);
    }

    public boolean isNotificationEnabled()
    {
	return sharedPreferences.getBoolean("notification_switch", false);
    }

    public boolean isNotificationServiceInit()
    {
	return sharedPreferences.getBoolean("initNotification", false);
    }

    public void initNotification()
    {
	sharedPreferences.edit().putBoolean("initNotification", true).apply();
    }

    public Long getLastNotificationTime()
    {
	// 0 means no notification time was ever recorded; otherwise the stored milliseconds come back
	// unchanged through Date.
	long timestamp = sharedPreferences.getLong("LastNotificationTime", 0);
	if (timestamp == 0)
	    return 0L;
	else
	    return new Date(timestamp).getTime();
    }

    public void setLastNotificationTime()
    {
	sharedPreferences.edit().putLong("LastNotificationTime", System.currentTimeMillis()).apply();
    }

    public boolean isNotificationTime()
    {
	Calendar now = Calendar.getInstance();
	// Splits the day by hour into five windows, each gated by its own key: morning 8–11, afternoon
	// 12–15, evening 16–19, night 20–22, and night shift 23 and 0–7. For example, at 22:30 nowHour
	// is 22, so only the night key decides; at 23:10 only the night shift key does.
	int nowHour = now.get(Calendar.HOUR_OF_DAY);
	boolean on;

	on = sharedPreferences.getBoolean("notification_time_morning", false);
	if (on && nowHour >= 8 && nowHour < 12)
	{
	    return true;
	}
	on = sharedPreferences.getBoolean("notification_time_afternoon", true);
	if (on && nowHour >= 12 && nowHour < 16)
	{
	    return true;
	}

	on = sharedPreferences.getBoolean("notification_time_evening", true);
	if (on && nowHour >= 16 && nowHour < 20)
	{
	    return true;
	}

	on = sharedPreferences.getBoolean("notification_time_night", false);
	if (on && nowHour >= 20 && nowHour < 23)
	{
	    return true;
	}

	on = sharedPreferences.getBoolean("notification_time_night_shift", false);
	return on && (nowHour >= 0 && nowHour < 8 || nowHour >= 23);

    }

    public boolean isNotificationDay()
    {
	Calendar now = Calendar.getInstance();
	int today = now.get(Calendar.DAY_OF_WEEK);

	// The prefix gets the weekday's lower-case English name; for example, Calendar.MONDAY gives
	// notification_days_monday. Absent keys count as off, and the first-run defaults turn on
	// Sunday through Thursday.
	String key = "notification_days_";

	switch (today)
	{
	    case Calendar.SUNDAY:
		key += "sunday";
		break;
	    case Calendar.MONDAY:
		key += "monday";
		break;
	    case Calendar.TUESDAY:
		key += "tuesday";
		break;
	    case Calendar.WEDNESDAY:
		key += "wednesday";
		break;
	    case Calendar.THURSDAY:
		key += "thursday";
		break;
	    case Calendar.FRIDAY:
		key += "friday";
		break;
	    case Calendar.SATURDAY:
		key += "saturday";
		break;
	}

	if (StringUtils.isNotBlank(key))
	    return sharedPreferences.getBoolean(key, false);

	return false;
    }

    /**
     * clear all the preferences
     */
    public void clearAll()
    {
	SharedPreferences.Editor editor = sharedPreferences.edit();
	editor.clear();
	// commit() writes synchronously, so the clear completes before the second editor writes the
	// prefVer1 value.
	editor.commit();

	editor = sharedPreferences.edit();
	editor.putBoolean("prefVer1", false);
	editor.apply();
    }

    private void setCategoryPreferencesValueChange(String categoryName, boolean isChange)
    {
	SharedPreferences.Editor editor = sharedPreferences.edit();
	editor.putBoolean("Change_" + categoryName, isChange).apply();
    }

    private void setRssPreferencesChange(boolean isChange)
    {
	sharedPreferences.edit().putBoolean("rss_", isChange).apply();

    }
    public SharedPreferences getSharedPreferences()
    {
        return sharedPreferences;
    }

    public String getNotificationRingtoneName()
    {
	// An unset key falls back to the text default ringtone, and a blank value shows the silent
	// label. Any other value is looked up as a ringtone URI whose title is shown.
	String ringtone = sharedPreferences.getString("notification_ringtone", "default ringtone");
	String ringtoneSummary;
	if (StringUtils.isBlank(ringtone))
	    ringtoneSummary = NewsApplication.getContext().getResources().getString(R.string.silent);
	else
	{
	    Uri uri = Uri.parse(ringtone);
	    Ringtone sound = RingtoneManager.getRingtone(NewsApplication.getContext(), uri);
	    // getRingtone gives null for a sound that cannot be played, so none would sound
	    ringtoneSummary = sound == null ? NewsApplication.getContext().getResources().getString(R.string.silent)
		    : sound.getTitle(NewsApplication.getContext());
	}
	return ringtoneSummary;
    }
    public Uri getUriNotificationRingtone()
    {
	// Returns the stored string parsed as a URI with no check; when the key is unset, the parsed
	// fallback text is returned.
	String str = sharedPreferences.getString("notification_ringtone", "default ringtone");
	return Uri.parse(str);
    }
}
