/*
 * Applies a day choice from the Wi-Fi sleep dialog and copies the resulting cycle text into
 * sleepData. The done button is enabled only when sleepData reports a change.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class WifiSleepDayListener implements DialogInterface.OnClickListener {
	final WifiSleepActivity activity;
	WifiSleepDayListener(WifiSleepActivity wifiSleepActivity){
		this.activity = wifiSleepActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.cancel();
		}
		WifiSleepActivity.applyDayChoice(activity, which);
		// Reads cycleTv after applyDayChoice, so the stored cycle type is whatever text that call
		// left on screen.
		activity.sleepData.setCycleType(activity.cycleTv.getText().toString());

		activity.updateDoneButton(activity.sleepData.isChanged());
	}
}
