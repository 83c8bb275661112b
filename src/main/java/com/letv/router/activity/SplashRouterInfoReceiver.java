/*
 * Watches router-info update broadcasts during the splash and sends the splash handler's jump
 * (message 8). An offline login status sends the jump at once for any such broadcast. Otherwise
 * type 0 marks speed as loaded and type 1 marks the device list as loaded. The jump is sent only
 * once both have arrived and the activity's canJump is set.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.cache.RouterLog;
import com.letv.router.login.LoginStatus;

class SplashRouterInfoReceiver extends BroadcastReceiver {

    final SplashActivity activity;
    private boolean speedLoaded = false;
    private boolean deviceListLoaded = false;

    SplashRouterInfoReceiver(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    private boolean isSpeedAndDeviceReady() {
        return speedLoaded && deviceListLoaded;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.letv.router.ROUTER_INFO_UPDATE")) {
            int i = intent.getIntExtra("type", -1);
            if (activity.userSession.getLoginStatus() == LoginStatus.LOGIN_OFFLINE) {
                activity.splashHandler.sendEmptyMessage(8);
            } else {
                // Whole seconds since startTime, used only in the logs; for example, 2500 ms gives
                // 2.
                long elapsed = (System.currentTimeMillis() - activity.startTime) / 1000;
                switch (i) {
                    case 0:
                        // A repeat of a type already seen returns before the readiness check. So
                        // only the broadcast that completes the pair, or a type other than 0 or 1
                        // arriving after both, can send the jump.
                        if (speedLoaded) {
                            return;
                        }
                        speedLoaded = true;
                        RouterLog.debug("SplashActivity", "onReceive ACTION_ROUTER_INFO_UPDATE, get speed success, comsume time=" + elapsed + "s");
                        break;
                    case 1:
                        if (deviceListLoaded) {
                            return;
                        }
                        RouterLog.debug("SplashActivity", "onReceive ACTION_ROUTER_INFO_UPDATE, get device list success, comsume time=" + elapsed + "s");
                        deviceListLoaded = true;
                        break;
                }
                if (isSpeedAndDeviceReady() && activity.canJump) {
                    activity.splashHandler.sendEmptyMessage(8);
                    return;
                }
            }
        }
    }
}
