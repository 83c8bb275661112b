/*
 * Confirming the reset prompt shows the wait dialog and then asks the activity to send the reset
 * request. Cancel and dismiss do nothing.
 */
package com.letv.router.activity;

import com.letv.router.R;
import com.letv.router.cache.DialogCallback;

class ResetToDefaultCallback implements DialogCallback {

	
	final ResetToDefaultActivity activity;
	
	ResetToDefaultCallback(ResetToDefaultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancelled() {
	}

	@Override
	public void onConfirmed() {
		activity.showLoadingDialog(true, activity
				.getResources().getString(
						R.string.wait_dialog_message),
						null);
		// The reset request is sent after the wait dialog shows.
		activity.sendResetRequest();
	}

	@Override
	public void onDismissed() {
	}

}
