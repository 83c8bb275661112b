/*
 * Click wrapper for PopupDialog's negative button. It runs the owner's negativeListener, if any,
 * with a null dialog and which 0, then dismisses the owner.
 */
package com.letv.router.dialog;

import android.view.View;

/**
 * 
* ClassName: PopupNegativeClickListener 
* Description: select 'cancel' 
 */
class PopupNegativeClickListener implements View.OnClickListener {
	PopupDialog owner = null;

	PopupNegativeClickListener(PopupDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.negativeListener != null)
			owner.negativeListener.onClick(null, 0);
		owner.self.dismiss();
	}
}
