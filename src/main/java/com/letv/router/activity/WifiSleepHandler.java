/*
 * Redraws WifiSleepActivity's countdown on this handler's thread when message 0 arrives. It passes
 * is24GEnable and false to showCountdown.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;

class WifiSleepHandler extends Handler {
	final WifiSleepActivity activity;
	WifiSleepHandler(WifiSleepActivity wifiSleepActivity) {
		this.activity = wifiSleepActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			WifiSleepActivity.showCountdown(activity, activity.is24GEnable, false);
			break;
		}
	}
}
