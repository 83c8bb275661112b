/*
 * Negative-button listener of the two-button CommonDialogFragment. It reports onCancelled to the
 * owner's callback when one is set, before the popup dismisses itself.
 */
package com.letv.router.dialog;

import android.content.DialogInterface;

/**
 * 
* ClassName: NegativeClickListener 
* Description: two buttons layout: negative button
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final CommonDialogFragment owner;

	NegativeClickListener(CommonDialogFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null)
			owner.callback.onCancelled();
	}
}
