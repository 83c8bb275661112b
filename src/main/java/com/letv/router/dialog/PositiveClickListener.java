/*
 * Positive-button listener of the two-button CommonDialogFragment. It reports onConfirmed to the
 * owner's callback when one is set, before the popup dismisses itself.
 */
package com.letv.router.dialog;

import android.content.DialogInterface;

/**
 * 
* ClassName: PositiveClickListener 
* Description: two buttons layout: positive button 
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	final CommonDialogFragment owner;

	PositiveClickListener(CommonDialogFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null)
			owner.callback.onConfirmed();
	}
}
