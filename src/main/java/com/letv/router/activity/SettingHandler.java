/*
 * Handler on the settings background looper that passes each message to the activity's
 * handleMessage. It holds the activity only weakly, so a queued message does not keep the activity
 * alive, and messages that arrive after the activity is collected are dropped.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class SettingHandler extends Handler {
    private final WeakReference<SettingBaseActivity> activityRef;

    SettingHandler(SettingBaseActivity activity, Looper looper) {
        super(looper);
        activityRef = new WeakReference<SettingBaseActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SettingBaseActivity activity = activityRef.get();
        if (activity != null) {
            activity.handleMessage(msg);
        }
    }
}
