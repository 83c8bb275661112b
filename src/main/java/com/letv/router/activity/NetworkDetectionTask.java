/*
 * Timer task that runs one detection step on the timer's thread. It counts the attempt on the
 * activity's shared retry counter, then sends the request named by its command string. An unknown
 * command still counts as an attempt but sends nothing.
 */
package com.letv.router.activity;

import com.letv.router.cache.RouterLog;

import java.util.TimerTask;

class NetworkDetectionTask extends TimerTask{

	private final String command;
	
	final NetworkDetectionActivity activity;
	
	NetworkDetectionTask(NetworkDetectionActivity activity, String command) {
		this.activity = activity;
		this.command = command;
	}
	
	@Override
	public void run() {
		RouterLog.debug("NetworkDetectionActivity", "enter DetectTask run");
		// Incremented before the command is checked, so every run counts, whichever command it
		// carries.
		activity.retryCount++;
		if ("port".equals(command)) {
			RouterLog.debug("NetworkDetectionActivity", "start detectPorterStatus(), attemp count=" + activity.retryCount);
			activity.requestLinkUpStatus();
		} else if ("connect".equals(command)) {
			RouterLog.debug("NetworkDetectionActivity", "start detectConnectStatus(), attemp count=" + activity.retryCount);
			activity.requestWanConnectStatus();
		} else if ("wlan_enable".equals(command)) {
			RouterLog.debug("NetworkDetectionActivity", "start detectWlanEnableStatus(), attemp count=" + activity.retryCount);
			activity.requestWlanSettings();
		} else if ("communicate".equals(command)) {
			RouterLog.debug("NetworkDetectionActivity", "start detectCommunicateStatus(), attemp count=" + activity.retryCount);
			activity.requestCommunicateStatus();
		}
	}

}
