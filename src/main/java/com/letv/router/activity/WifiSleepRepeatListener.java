/*
 * Applies a repeat choice from the Wi-Fi sleep dialog and copies the resulting cycle text into
 * sleepData. The done button is enabled only when sleepData reports a change.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class WifiSleepRepeatListener implements DialogInterface.OnClickListener {
	final WifiSleepActivity activity;
	WifiSleepRepeatListener(WifiSleepActivity wifiSleepActivity){
		this.activity = wifiSleepActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.cancel();
		}
		// applyCycleType must run first, because the cycle type saved next is read back from
		// cycleTv.
		WifiSleepActivity.applyCycleType(activity, which);
		activity.sleepData.setCycleType(activity.cycleTv.getText().toString());

		activity.updateDoneButton(activity.sleepData.isChanged());
	}
}
