/*
 * Closes the close-type dialog, then acts on the item index. Index 1 submits with closeType
 * onlyOneType, index 2 submits with foreverType, and index 0 turns the static sleep toggle back on
 * without submitting.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.cache.RouterLog;

class WifiSleepCloseTypeListener implements DialogInterface.OnClickListener {
	final WifiSleepActivity activity;
	WifiSleepCloseTypeListener(WifiSleepActivity wifiSleepActivity){
		this.activity = wifiSleepActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.cancel();
		}
		// Any other index leaves closeType and the toggle unchanged and only logs.
		if (which == 1) {
			activity.closeType = "onlyOneType";
			activity.submitSettings();
		} else if (which == 2) {
			activity.closeType = "foreverType";
			activity.submitSettings();
		} else if (which == 0) {
			WifiSleepActivity.wifiDormancyToggle.setChecked(true);
		}
		RouterLog.debug("WifiSleepActivity", "wifi sleep ---> mCloseTypeListener: which " + which + " mCloseType " + activity.closeType);
	}
}
