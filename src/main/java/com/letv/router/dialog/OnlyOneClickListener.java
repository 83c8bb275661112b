/*
 * Only-one option of a WifiSleepDialog. When its listener is set, it marks userChose and calls the
 * listener with which 1; the owner is dismissed in every case.
 */
package com.letv.router.dialog;

import android.view.View;

/**
 * 
* ClassName: OnlyOneClickListener 
* Description: choose this day 
 */
class OnlyOneClickListener implements View.OnClickListener {
	final WifiSleepDialog owner;

	OnlyOneClickListener(WifiSleepDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.onlyOneListener != null) {
			owner.userChose = true;
			owner.onlyOneListener.onClick(null, 1);
		}
		owner.dialogInstance.dismiss();
	}
}
