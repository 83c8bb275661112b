/*
 * Passed as the second click listener of the bind password dialog. It hides the progress
 * indicator, then replaces every activity except BindRouterActivity with LoginActivity.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.content.Intent;

class BindRetryListener implements DialogInterface.OnClickListener {
	final BindRouterBaseActivity activity;

	BindRetryListener(BindRouterBaseActivity bindRouterBaseActivity) {
		this.activity = bindRouterBaseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Progress is hidden first, so it is cleared whether or not the activity goes on to
		// finish.
		activity.showProgress(false);
		if (!activity.getClass().getName().trim().equals(BindRouterActivity.class.getName())) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
