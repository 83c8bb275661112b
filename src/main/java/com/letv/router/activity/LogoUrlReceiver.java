package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.cache.RouterLog;

/**
 * Refreshes device logos only when the adapter exists and state is STATE_IDLE, so not during a list
 * update.
 */
class LogoUrlReceiver extends BroadcastReceiver {

	final QOSActivity activity;
	
    public LogoUrlReceiver(QOSActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        if (activity.deviceAdapter != null && activity.state == QOSActivity.STATE_IDLE) {
            RouterLog.debug("QOSActivity", "LogoUrlBroadcastReceiver. onReceive ---> in.");
            activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
