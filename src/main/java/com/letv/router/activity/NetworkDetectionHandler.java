/*
 * Handles detection timeouts on the main thread. A timeout message carries the name of the step
 * that did not answer. The steps form a chain: port, connect, wlan_enable, communicate. A timeout
 * marks its own step and every later step as TIME_OUT, then refreshes the screen from that step.
 * The activity is held weakly, so timeouts that arrive after it is gone are ignored.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;

import com.letv.router.cache.RouterLog;

import java.lang.ref.WeakReference;

class NetworkDetectionHandler extends Handler {

	private final WeakReference<NetworkDetectionActivity> activityRef;

	NetworkDetectionHandler(NetworkDetectionActivity activity) {
		activityRef = new WeakReference<NetworkDetectionActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		NetworkDetectionActivity activity = activityRef.get();
		switch(msg.what) {
			case NetworkDetectionActivity.DETECT_TIMEOUT_MSG:
				if (activity != null) {
					// Marks the detection task as no longer running before any result is written.
					activity.setDetectTaskRunning(false, null);
					String type = (String)msg.obj;
					if ("port".equals(type)) {
						RouterLog.debug("NetworkDetectionActivity", "detect port cmd time out");
						activity.linkUpResult = DetectState.TIME_OUT;
						activity.connectResult = DetectState.TIME_OUT;
						activity.wlanEnableResult = DetectState.TIME_OUT;
						activity.wifiChannelResult = DetectState.TIME_OUT;
						activity.wifiSignalResult = DetectState.TIME_OUT;
						// Only the earliest timed-out step's result is passed on; the later steps
						// are set only in their fields.
						activity.updateLinkUpResult(activity.linkUpResult);
					} else if ("connect".equals(type)) {
						RouterLog.debug("NetworkDetectionActivity", "detect outer connect cmd time out");
						activity.connectResult = DetectState.TIME_OUT;
						activity.wlanEnableResult = DetectState.TIME_OUT;
						activity.wifiChannelResult = DetectState.TIME_OUT;
						activity.wifiSignalResult = DetectState.TIME_OUT;
						activity.updateConnectResult(activity.connectResult);
					} else if ("wlan_enable".equals(type)) {
						RouterLog.debug("NetworkDetectionActivity", "detect wlan enable cmd time out");
						activity.wlanEnableResult = DetectState.TIME_OUT;
						activity.wifiChannelResult = DetectState.TIME_OUT;
						activity.wifiSignalResult = DetectState.TIME_OUT;
						// The wlan step reuses the connect update method and passes the wlan
						// result to it.
						activity.updateConnectResult(activity.wlanEnableResult);
					} else if ("communicate".equals(type)) {
						RouterLog.debug("NetworkDetectionActivity", "detect wifi communicate time out, type=" + type);
						activity.wifiChannelResult = DetectState.TIME_OUT;
						activity.wifiSignalResult = DetectState.TIME_OUT;
						activity.updateWifiResults(activity.wifiChannelResult, activity.wifiSignalResult);
					}
				}
				break;
			default:
				break;
		}
	}
}
