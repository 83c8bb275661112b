/*
 * Runs on the activity's worker HandlerThread and turns each message code into one remote request
 * for the current device's MAC: 1013 the list, 1015 the blacklist with a Boolean in msg.obj, 1040
 * the detail.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DeviceDetailsCommandHandler extends Handler{
	final DeviceDetailsActivity activity;

	public DeviceDetailsCommandHandler(DeviceDetailsActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg){
		switch(msg.what) {
		case 1013:
			activity.requestDeviceList();
			break;
		case 1015:
			boolean isBlacklist = (Boolean)msg.obj;
			DeviceDetailsActivity.setBlacklist(activity, activity.device.macAddr ,isBlacklist);
			break;
		case 1040:
			DeviceDetailsActivity.requestDeviceDetail(activity, activity.device.macAddr);
			break;
		}
	}
}
