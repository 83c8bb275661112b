/*
 * Dialog callback for WlanSettingActivity. Only a confirmation acts, by saving the WLAN settings;
 * dismissing or cancelling leaves them unsaved.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;

class WlanSettingCallback implements DialogCallback {
	final WlanSettingActivity activity;
	WlanSettingCallback(WlanSettingActivity wlanSettingActivity) {
		this.activity = wlanSettingActivity;
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onConfirmed() {
		activity.saveWlanSettings();
	}

	@Override
	public void onCancelled() {
	}
}
