/*
 * Decides where the splash screen goes next. Message 8 opens the home page when the user session
 * is logged in, unless a forced router upgrade is pending. If the user is not logged in, it posts
 * message 7, which opens the login screen. Both navigation paths then check for an app update and
 * finish the splash. When exitRequested is set, either message only logs. The activity is held
 * weakly, so a message that arrives after the activity has been collected does nothing.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterInfoData;

import java.lang.ref.WeakReference;

class SplashHandler extends Handler {

    private final WeakReference<SplashActivity> activityRef;

    SplashHandler(SplashActivity activity) {
        activityRef = new WeakReference<SplashActivity>(activity);
    }

    public void handleMessage(Message message) {
        SplashActivity activity;
        activity = activityRef.get();
        switch (message.what) {
        default:
            break;

        case 8:
            // Drops any further queued 8 messages, so several sends in a row lead to at most one
            // navigation.
            removeMessages(8);
            if (activity != null) {
                if (activity.exitRequested) {
                    RouterLog.info("SplashActivity", "onKeyDown ---> needQuit:" + activity.exitRequested);
                } else if (activity.userSession.isLoggedIn()) {
                    // While a forced router upgrade is pending, no home page is started, but the
                    // update check and finish still run.
                    if (!RouterInfoData.getInstance().isForceUpgradeRouter) {
                        RouterLog.debug("SplashActivity", "start HomepageActivity");
                        activity.startActivity(new Intent(activity, HomePageActivity.class));
                    }
                    activity.exitRequested = false;
                    activity.checkAppUpdate();
                    activity.finish();
                } else {
                    sendEmptyMessage(7);
                }
            }
            break;

        case 7:
            if (activity != null) {
                if (activity.exitRequested) {
                    RouterLog.info("SplashActivity", "onKeyDown ---> needQuit:" + activity.exitRequested);
                } else {
                    RouterLog.debug("SplashActivity", "start LoginActivity");
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.exitRequested = false;
                    activity.checkAppUpdate();
                    activity.finish();
                }
            }
            break;
        }
        super.handleMessage(message);
    }
}
