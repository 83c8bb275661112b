/*
 * Receives the repeating size-check broadcast and calls checkLogSize on the LogFileWriter that
 * created it; broadcasts with any other action are ignored.
 */
package com.letv.router.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogSizeReceiver extends BroadcastReceiver {
	final LogFileWriter owner;

	LogSizeReceiver(LogFileWriter owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (LogFileWriter.logSizeAction.equals(action)) {
			this.owner.checkLogSize();
		}
	}
}
