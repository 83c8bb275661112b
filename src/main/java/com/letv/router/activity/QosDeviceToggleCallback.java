/*
 * Confirming opens the speed limit screen for the device at the stored index, read under the
 * devices lock, so the index must still be inside the list. Every outcome returns state to
 * STATE_IDLE, so the list can refresh again.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.RouterLog;

class QosDeviceToggleCallback implements DialogCallback {
	
	final QOSActivity activity;
	private final int index;
	
	QosDeviceToggleCallback(QOSActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public void onCancelled() {
		activity.state = QOSActivity.STATE_IDLE;
	}

	@Override
	public void onConfirmed() {
		synchronized (activity.devices) {
			RouterLog.debug("QOSActivity", "QOS: onClickConfirm -->in.");
			activity.openSpeedLimitedActivity(activity.devices.get(index));
			activity.state = QOSActivity.STATE_IDLE;
		}
	}

	@Override
	public void onDismissed() {
		activity.state = QOSActivity.STATE_IDLE;
	}

}
