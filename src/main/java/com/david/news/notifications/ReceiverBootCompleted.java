/*
 * Re-registers the notification alarm through NotificationsIntentService.initAlarm on every
 * broadcast it receives, since alarms do not survive a reboot.
 */
package com.david.news.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootCompleted extends BroadcastReceiver
{
    public static final String TAG = ReceiverBootCompleted.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationsIntentService.initAlarm();
    }
}
