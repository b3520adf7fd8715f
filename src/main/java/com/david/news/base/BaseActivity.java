package com.david.news.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.david.news.R;

/**
 * Base of the app's screens: the store, mail and share actions of the drawer and the feedback
 * dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    /**
     * Opens the app's page in the store, or in the browser when no store app is installed.
     */
    protected void rateUs() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink())));
        }
    }

    protected void contactUs() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_mail)));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(mail, "שלח מייל"));
    }

    protected void shareTheAppToFriends() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getStoreLink());
        startActivity(Intent.createChooser(share, "שתף באמצעות"));
    }

    private String getStoreLink() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }
}
