// Stand-in for Answers, Fabric's analytics service (not served by any registry): each event is
// written to the log with its attributes, and nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    public static final String TAG = "Answers";

    private static Answers mInstance;

    public Answers() {
        mInstance = this;
    }

    public static Answers getInstance() {
        return mInstance;
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logShare(ShareEvent event) {
        log(event);
    }

    public void logSearch(SearchEvent event) {
        log(event);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        Log.i(TAG, event.toString());
    }
}
