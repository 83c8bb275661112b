/*
 * Hides the bind activity's progress indicator when the bind password dialog is cancelled rather
 * than answered with a button.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class BindCancelListener implements DialogInterface.OnCancelListener {
	final BindRouterBaseActivity activity;

	BindCancelListener(BindRouterBaseActivity bindRouterBaseActivity) {
		this.activity = bindRouterBaseActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.showProgress(false);
	}

}
