/*
 * Dialog callback for the reboot prompt. Confirming sends a reboot request to the router; cancel
 * and dismiss do nothing.
 */
package com.letv.router.activity;

import com.letv.router.R;
import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.remotecontrol.requestbean.RequestBean;

class NetworkRebootCallback implements DialogCallback {

	final NetworkDetectionActivity activity;
	
	NetworkRebootCallback(NetworkDetectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancelled() {
	}

	@Override
	public void onConfirmed() {
		// The request goes out only when logged in with a request manager, and only then does the
		// toast show.
		if (activity.userSession.isLoggedIn()) {
			RequestBean request = new RequestBean("reboot");
			if (activity.requestManager != null) {
				RouterLog.debug("NetworkDetectionActivity", "send request:reboot");
				// The rebooting toast shows right after the request is sent, without waiting for
				// the router's reply.
				activity.requestManager.sendRemoteRequest(1002, request, activity);
				ToastHelper.getInstance().showToast(activity, activity.getString(R.string.rebooting));
			}
		}
	}

	@Override
	public void onDismissed() {
	}

}
