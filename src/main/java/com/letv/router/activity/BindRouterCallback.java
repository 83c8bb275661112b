/*
 * Dialog callback for BindRouterActivity. Confirming opens the system Wi-Fi settings screen;
 * dismissing or cancelling does nothing.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.provider.Settings;

import com.letv.router.cache.DialogCallback;

class BindRouterCallback implements DialogCallback {
	final BindRouterActivity activity;

	BindRouterCallback(BindRouterActivity bindRouterActivity) {
		this.activity = bindRouterActivity;
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onConfirmed() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
	}

	@Override
	public void onCancelled() {
	}

}
