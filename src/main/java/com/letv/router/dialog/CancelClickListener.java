/*
 * Runs the owner WifiSleepDialog's cancel listener, if set, with a null dialog and which 0. It
 * then dismisses the owner without setting userChose.
 */
package com.letv.router.dialog;

import android.view.View;

/**
 * 
* ClassName: CancelClickListener 
* Description: click action 
 */
class CancelClickListener implements View.OnClickListener {
	final WifiSleepDialog owner;

	CancelClickListener(WifiSleepDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.cancelListener != null)
			owner.cancelListener.onClick(null, 0);
		owner.dialogInstance.dismiss();
	}
}
