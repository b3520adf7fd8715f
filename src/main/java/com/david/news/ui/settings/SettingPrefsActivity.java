/*
 * Drives the notification settings screen by binding the entries declared in the settings XML and
 * keeping the dependent notification entries enabled only while the master switch is on. It also
 * keeps the ringtone summary showing the chosen sound's title. Flipping the switch is seen by a
 * shared-preferences listener registered for the activity's whole life; it passes the new state to
 * NotificationsIntentService and refreshes the list. A category's notification entry is enabled
 * only for a category with at least one enabled RSS source.
 */
package com.david.news.ui.settings;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.widget.BaseAdapter;

import com.david.news.R;
import com.david.news.notifications.NotificationsIntentService;
import com.david.news.rss.RssCategory;
import com.david.news.util.Preferences;

import org.apache.commons.lang3.StringUtils;

public class SettingPrefsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener
{

    private SwitchPreference mNotificationSwitch;
    private PreferenceScreen mScreenNotification;
    private PreferenceScreen mDaysNotification;
    private PreferenceScreen mTimeNotification;
    private PreferenceScreen mCategorysNotification;
    private RingtonePreference mSoundNotification;
    private CheckBoxPreference mLightNotification;
    private CheckBoxPreference[] mCategorysNotificationArr;

    public static final String TAG = "SettingPrefsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.activity_settings_prefs);
	// findViews must run before setNotificationViews, which dereferences the fields that findViews
	// fills.
	findViews();
	setNotificationViews();
        // Registered here and removed in onDestroy, so switch changes are caught for as long as
        // the activity exists, not only while it is visible.
        Preferences.INSTANCE.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
	Preferences.INSTANCE.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
	// findViews sets this listener only on the ringtone entry, and for that entry the summary
	// follows the new value. Returning true lets the value be stored in every case.
	if (preference.getKey().equals(mSoundNotification.getKey()))
	{
	    Uri uri = Uri.parse((String) newValue);
	    // A blank value stands for no sound and shows the silent label.
	    if (StringUtils.isBlank((String) newValue))
		mSoundNotification.setSummary(R.string.silent);
	    else if (uri != null)
	    {
		Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
		// null for a sound that cannot be played, so none would sound
		mSoundNotification.setSummary(ringtone == null ? getString(R.string.silent) : ringtone.getTitle(this));
	    } else
		mSoundNotification.setSummary(R.string.silent);
	}
	return true;

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
	// Other keys are ignored. For the switch key, the switch's checked state is passed to
	// setAlarm, the entries are re-enabled or disabled, and the root list adapter is told to
	// redraw so the new states and summary appear.
	if (key.equals(mNotificationSwitch.getKey()))
	{
	    NotificationsIntentService.setAlarm(mNotificationSwitch.isChecked());
	    setNotificationViews();
	   ((BaseAdapter)getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
	}

    }

    /**
     * Enables the days, time, category, sound and light entries only when the switch is checked,
     * and sets the notification screen summary to the enabled or disabled text.
     */
    private void setNotificationViews()
    {
	mSoundNotification.setEnabled(mNotificationSwitch.isChecked());
	mLightNotification.setEnabled(mNotificationSwitch.isChecked());
	mDaysNotification.setEnabled(mNotificationSwitch.isChecked());
	mTimeNotification.setEnabled(mNotificationSwitch.isChecked());
	mCategorysNotification.setEnabled(mNotificationSwitch.isChecked());
	
	if(mNotificationSwitch.isChecked())
	    mScreenNotification.setSummary(R.string.notification_enabled);
	else
	    mScreenNotification.setSummary(R.string.notification_disabled);


    }

    /**
     * Each key must exist in R.xml.activity_settings_prefs with the type it is cast to; otherwise
     * the cast fails, or a later call on the field meets a null.
     */
    private void findViews()
    {
	mNotificationSwitch = (SwitchPreference) findPreference("notification_switch");
	mScreenNotification = (PreferenceScreen) findPreference("notification_screen");
	mDaysNotification = (PreferenceScreen) findPreference("notification_days_screen");
	mTimeNotification = (PreferenceScreen) findPreference("notification_time_screen");
	mCategorysNotification = (PreferenceScreen) findPreference("notification_category_screen");
	mSoundNotification = (RingtonePreference) findPreference("notification_ringtone");
	mLightNotification = (CheckBoxPreference) findPreference("notification_light");
	mSoundNotification.setOnPreferenceChangeListener(this);
	// The initial summary comes from Preferences, so it matches the stored ringtone before any
	// change is made.
	mSoundNotification.setSummary(Preferences.INSTANCE.getNotificationRingtoneName());
	
	// A category's notification entry is enabled only while isCategoryEnable finds at least one of
	// its sources turned on.
	findPreference("notification_category_flash").setEnabled(Preferences.INSTANCE.isCategoryEnable(RssCategory.FLASH_NEWS));
	findPreference("notification_category_head_lines").setEnabled(Preferences.INSTANCE.isCategoryEnable(RssCategory.HEAD_LINES));
	findPreference("notification_category_sports").setEnabled(Preferences.INSTANCE.isCategoryEnable(RssCategory.SPORT));
	findPreference("notification_category_financial").setEnabled(Preferences.INSTANCE.isCategoryEnable(RssCategory.FINANCIAL));
	findPreference("notification_category_technology").setEnabled(Preferences.INSTANCE.isCategoryEnable(RssCategory.TECHNOLOGY));
	findPreference("notification_category_life_style").setEnabled(Preferences.INSTANCE.isCategoryEnable(RssCategory.LIFESTYLE));


    }

}
