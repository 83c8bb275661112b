/*
 * Runs on the Timer's thread and only posts message 0 to refreshHandler, so the countdown is
 * redrawn on that handler's thread rather than here.
 */
package com.letv.router.activity;

import java.util.TimerTask;

class WifiSleepTimerTask extends TimerTask {
	final WifiSleepActivity activity;
	WifiSleepTimerTask(WifiSleepActivity wifiSleepActivity) {
		this.activity = wifiSleepActivity;
	}
	@Override
	public void run() {
		activity.refreshHandler.sendEmptyMessage(0);
	}
}
