/*
 * Closes a choice dialog and passes the chosen item's position, as a string, to the activity as
 * the new signal strength.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class NetworkDetectionClickListener implements DialogInterface.OnClickListener {

	final NetworkDetectionActivity activity;
	
	NetworkDetectionClickListener(NetworkDetectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.setSignalStrength(String.valueOf(which), null);
	}

}
