/*
 * Same flow as the set-mnp prompt. Confirming sends 4176 with the MAC and IP of the device at the
 * stored index, taken under the devices lock, so the worker enables mnp with 300. Cancel and
 * dismiss reset state to idle.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.RouterLog;

class QosSetMnpDeviceCallback implements DialogCallback {

	final QOSActivity activity;
	private final int index;
	
	QosSetMnpDeviceCallback(QOSActivity activity, int index) {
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
			RouterLog.debug("QOSActivity", "QOS: onClickConfirm -->in. Set qos mnp device.");
			activity.sendWorkerMessage(4176, 
					new String[]{activity.devices.get(index).macAddr, activity.devices.get(index).ipAddr});
		}
	}

	@Override
	public void onDismissed() {
		activity.state = QOSActivity.STATE_IDLE;
	}

}
