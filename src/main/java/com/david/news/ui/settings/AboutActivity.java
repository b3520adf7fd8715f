/*
 * Fills the about screen's version label with the version name the package manager gives for this
 * app's own package, for example "1.0" after the fixed prefix; if the lookup fails, the stack
 * trace is printed and the label stays as the layout inflated it.
 */
package com.david.news.ui.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.david.news.R;
import com.david.news.base.BaseActivity;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    public static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText("גרסה " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
