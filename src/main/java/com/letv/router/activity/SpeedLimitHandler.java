/*
 * Runs on the given looper and reacts to failure messages for a speed-limit activity. For what
 * 4097 it hides the activity's progress indicator and shows a toast saying setting the speed limit
 * failed. For 4098 it does the same with a reset-failed message. Any other code is ignored.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.cache.ToastHelper;

class SpeedLimitHandler extends Handler {
    final SpeedLimitedActivity activity;

    public SpeedLimitHandler(SpeedLimitedActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        default:
            break;
        case 4097:
            activity.showProgress(false);
            ToastHelper.getInstance().showToast(activity, activity.getResources().getString(R.string.set_speed_limit_failed_msg));
            break;
        case 4098:
            activity.showProgress(false);
            ToastHelper.getInstance().showToast(activity, activity.getResources().getString(R.string.reset_speed_limit_failed_msg));
            break;
        }
    }
}
