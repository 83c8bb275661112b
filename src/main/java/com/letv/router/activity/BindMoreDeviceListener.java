/*
 * Acknowledges the dialog saying the router is already bound to another account by opening
 * LoginActivity. Unlike the other bind listeners, it never finishes the current activity and
 * ignores which button was pressed.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.letv.router.cache.RouterLog;

class BindMoreDeviceListener implements DialogInterface.OnClickListener {
	final BindRouterBaseActivity activity;

	BindMoreDeviceListener(BindRouterBaseActivity bindRouterBaseActivity) {
		this.activity = bindRouterBaseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RouterLog.debug("BindRouterBaseActivity", "router has binded by other accout, start LoginActivity");
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

}
