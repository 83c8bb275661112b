/*
 * Negative-button listener of the signal-stronger CommonDialogFragment. Like the two-button
 * cancel, it reports onCancelled to the owner's callback if one is set.
 */
package com.letv.router.dialog;

import android.content.DialogInterface;

/**
 * 
* ClassName: NeverNoteClickListener 
* Description: signal stronger dialog: never note button 
 */
class NeverNoteClickListener implements DialogInterface.OnClickListener {
	final CommonDialogFragment owner;

	NeverNoteClickListener(CommonDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null)
			owner.callback.onCancelled();
	}
}
