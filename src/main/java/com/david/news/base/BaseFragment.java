package com.david.news.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * Base of the feed pages: registers the page on the EventBus while it is created, and keeps the
 * time of its last refresh.
 */
public class BaseFragment extends Fragment {

    public static final String TAG = "BaseFragment";

    /**
     * A page refreshes on resume once this much time has passed since its last refresh.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    private long mLastUpdate = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void setLastUpDate() {
        mLastUpdate = System.currentTimeMillis();
    }

    protected boolean needToUpdate_ByTime() {
        return mLastUpdate == 0 || System.currentTimeMillis() - mLastUpdate >= UPDATE_INTERVAL;
    }
}
