/*
 * Starts the app process. It registers Fabric with Answers and Crashlytics and keeps itself in a
 * static field so that static getContext can return the application context. It also installs
 * lifecycle callbacks that log each activity transition by its simple class name. getContext only
 * works after onCreate has stored the instance; before that, mInstance is null and the call
 * throws. The database helpers reach the context this way.
 */
package com.david.news.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.david.news.util.CustomLog;
import com.squareup.leakcanary.RefWatcher;

import io.fabric.sdk.android.Fabric;

public class NewsApplication extends Application {

    public static final String TAG = "NewsApplication";

    private static NewsApplication mInstance;

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this,new Answers(),new Crashlytics());
        // Must be set before anything calls getContext, because the database singleton builds
        // itself from that context.
        mInstance = this;
        // No heap dumper is on this build, so the watcher is the disabled one, whose watch does
        // nothing.
        refWatcher = RefWatcher.DISABLED;

        registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    /**
     * Casts the application context, so it throws ClassCastException unless the running
     * Application is this class.
     */
    public static RefWatcher getReWatcher(Context context) {
        NewsApplication mainApplication = (NewsApplication) context.getApplicationContext();
        return mainApplication.getRefWatcher();
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * An inner, non-static class, so each instance is tied to this application object; every
     * callback only logs the activity's simple name and the event.
     */
    public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        public static final String TAG = "ActivityCallbacks";

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " Created");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " Started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " Resumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " Paused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " Stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " SaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            CustomLog.LogDebug(TAG, activity.getClass().getSimpleName() + " Destroyed");
        }
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

}
