/*
 * Positive-button listener of the signal-stronger CommonDialogFragment. It reports onConfirmed to
 * the owner's callback if one is set, and the popup dismisses itself afterwards.
 */
package com.letv.router.dialog;

import android.content.DialogInterface;

/**
 * 
* ClassName: ChangeClickListener 
* Description: signal stronger dialog: change button
 */
class ChangeClickListener implements DialogInterface.OnClickListener {
	final CommonDialogFragment owner;

	ChangeClickListener(CommonDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null)
			owner.callback.onConfirmed();
	}
}
