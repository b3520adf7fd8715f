/*
 * Shows the RSS source preference screen. While the screen is started, it turns each change to a
 * category's source key into two change flags in Preferences: one for that category and one for
 * all RSS settings. Readers of those flags consume them through the read-and-clear getters.
 */
package com.david.news.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.david.news.R;
import com.david.news.rss.RssCategory;
import com.david.news.util.CustomLog;
import com.david.news.util.Preferences;

public class RssPrefsActivity extends PreferenceActivity
{

    public static final String TAG = "PrefsActivity";

    private Preferences mPreference;
    private PreferenceChangeListener mPreferenceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.activity_rss_prefs);

	mPreference = Preferences.INSTANCE;
	mPreferenceListener = new PreferenceChangeListener();
    }

    @Override
    protected void onStart()
    {
	super.onStart();
	// Registered in onStart and removed in onStop, so only changes made while the activity is
	// started raise the flags.
	Preferences.INSTANCE.getSharedPreferences().registerOnSharedPreferenceChangeListener(mPreferenceListener);
    }

    @Override
    protected void onStop()
    {
	super.onStop();
	Preferences.INSTANCE.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
    }

    class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
    {
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
	    CustomLog.LogDebug(TAG, "PreferenceChangeListener: " + key);
	    // Keys without the RSS prefix are ignored, and so is a key whose category resolves to
	    // null; in both cases the two flags stay as they were.
	    if (key.startsWith(RssCategory.prefix))
	    {
		String category = RssCategory.getCategoryPrefix(key);
		if (category != null)
		{
		    mPreference.setCategoryPreferencesValueChange(category);
		    mPreference.setRssPreferencesChange();
		}
	    }

	}
    }

    public void backButton(View v)
    {
	super.onBackPressed();
    }
}
