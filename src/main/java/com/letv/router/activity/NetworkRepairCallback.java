/*
 * Confirming the repair prompt shows a loading dialog with the repair message, then asks the
 * activity to repair the Wi-Fi channel. Cancel and dismiss do nothing.
 */
package com.letv.router.activity;

import com.letv.router.R;
import com.letv.router.cache.DialogCallback;

class NetworkRepairCallback implements DialogCallback {

	final NetworkDetectionActivity activity;
	
	NetworkRepairCallback(NetworkDetectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancelled() {
	}

	@Override
	public void onConfirmed() {
		activity.showLoadingDialog(true, activity.getResources().getString(R.string.network_repair_message), null);
		activity.requestWifiChannelRepair();
	}

	@Override
	public void onDismissed() {
	}
}
