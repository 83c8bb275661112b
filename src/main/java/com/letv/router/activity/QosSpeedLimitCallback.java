/*
 * Confirming a speed-limit change posts 4176 with the device's MAC and IP. The command handler
 * turns it into an enable call with 300 and true. Cancel or dismiss only return state to
 * STATE_IDLE.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.RouterLog;

class QosSpeedLimitCallback implements DialogCallback {

	final QOSActivity activity;
	private final int index;
	
	QosSpeedLimitCallback(QOSActivity activity, int index) {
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
			RouterLog.debug("QOSActivity", "QOS: onClickConfirm -->in. Change speed limit to qos mnp.");
			activity.sendWorkerMessage(4176, 
					new String[]{activity.devices.get(index).macAddr, activity.devices.get(index).ipAddr});
		}
	}

	@Override
	public void onDismissed() {
		activity.state = QOSActivity.STATE_IDLE;
	}

}
