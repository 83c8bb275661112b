/*
 * Click wrapper for PopupDialog's positive button. It runs positiveListener, if any, with the
 * owner dialog and which 0, then dismisses the owner regardless.
 */
package com.letv.router.dialog;

import android.view.View;

/**
 * 
* ClassName: PopupPositiveClickListener 
* Description: click on the positive button 
 */
class PopupPositiveClickListener implements View.OnClickListener {
	PopupDialog owner = null;

	PopupPositiveClickListener(PopupDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.positiveListener != null)
			owner.positiveListener.onClick(owner.self, 0);
		owner.self.dismiss();
	}
}
