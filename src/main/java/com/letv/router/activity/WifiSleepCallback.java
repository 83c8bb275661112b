/*
 * Dialog callback for WifiSleepActivity. Confirming submits the sleep settings, cancelling closes
 * the activity without submitting, and dismissing does nothing.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;

class WifiSleepCallback implements DialogCallback {
	
	final WifiSleepActivity activity;
	
	WifiSleepCallback(WifiSleepActivity wifiSleepActivity) {
		this.activity = wifiSleepActivity;
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onConfirmed() {
		activity.submitSettings();
	}

	@Override
	public void onCancelled() {
		activity.finish();
	}
}
