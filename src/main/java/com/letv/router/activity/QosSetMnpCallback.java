/*
 * Confirming posts message 4176 to the worker. It carries the MAC and IP of the device at the
 * stored index, read under the devices lock. Cancel and dismiss reset state to STATE_IDLE. Confirm
 * leaves state unchanged; messages 1012 and 8195 set it back to idle.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.RouterLog;

class QosSetMnpCallback implements DialogCallback {

	final QOSActivity activity;
	private final int index;
	
	QosSetMnpCallback(QOSActivity activity, int index) {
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
			RouterLog.debug("QOSActivity", "QOS: showSetQonMnpDialog--->onClickConfirm -->in. Set qos mnp device.");
			activity.sendWorkerMessage(4176, 
					new String[]{activity.devices.get(index).macAddr, activity.devices.get(index).ipAddr});
		}
	}

	@Override
	public void onDismissed() {
		activity.state = QOSActivity.STATE_IDLE;
	}

}
