/*
 * Copies the chosen start and end times, held in WifiSleepActivity's static startTime and endTime,
 * into the visible fields and into sleepData. It then refreshes the next-day label and updates the
 * done button from sleepData.isChanged.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;

class WifiSleepTimeListener implements DialogInterface.OnClickListener {
	final WifiSleepActivity activity;
	/**
	 * When true, the second updateNextDayLabel call below is skipped.
	 */
	private final boolean resetOnly;

	WifiSleepTimeListener(WifiSleepActivity wifiSleepActivity,
			boolean isReset) {
		this.activity = wifiSleepActivity;
		this.resetOnly = isReset;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String start = WifiSleepActivity.startTime;
		String end = WifiSleepActivity.endTime;
		activity.startTimeTv.setText(start);
		activity.endTimeTv.setText(end);
		WifiSleepActivity.updateNextDayLabel(activity, start, end);
		// Index 1 also shows the same-time error message, but the times are still saved below.
		if (which == 1) {
			DialogManager.showMessageDialog(activity, activity.getResources()
					.getString(R.string.auto_buffer_same_time_error), false, null);
		}
		if (!resetOnly) {
			WifiSleepActivity.updateNextDayLabel(activity, start, end);
		}
		activity.sleepData.setStartTime(start);
		activity.sleepData.setEndTime(end);

		activity.updateDoneButton(activity.sleepData.isChanged());
	}
}
