/*
 * Forever option of a WifiSleepDialog. When a forever listener is set, it marks userChose and
 * calls that listener with which 2, then dismisses the owner in either case.
 */
package com.letv.router.dialog;

import android.view.View;

/**
 * 
* ClassName: ForeverClickListener 
* Description: forever 
 */
class ForeverClickListener implements View.OnClickListener {
	final WifiSleepDialog owner;

	ForeverClickListener(WifiSleepDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.foreverListener != null) {
			owner.userChose = true;
			owner.foreverListener.onClick(null, 2);
		}
		owner.dialogInstance.dismiss();
	}

}
