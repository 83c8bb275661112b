/*
 * Dispatches QoS work messages on the looper it is given. It fetches device lists and turns the
 * mnp setting on or off for one device.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QosCommandHandler extends Handler {

	final QOSActivity activity;

	public QosCommandHandler(QOSActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 1013:
			activity.requestQosDeviceList();
			break;

		case 1041:
			activity.requestDeviceList();
			break;

		// The braces scope this case's result, so case 4177 can declare its own. The payload is a
		// MAC-then-IP array; enabling passes 300 and true.
		case 4176: {
			String[] result = (String[]) msg.obj;
			activity.setQosMnpDevice(result[0], result[1],
					300, true);
			break;
		}

		case 4177:
			String[] result = (String[]) msg.obj;
			// Clearing passes 0 and false with the same MAC and IP array.
			activity.setQosMnpDevice(result[0], result[1],
					0, false);
			break;

		default:
			break;
		}
	}
}
