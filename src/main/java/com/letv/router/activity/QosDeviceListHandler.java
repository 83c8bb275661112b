/*
 * Applies the results of QoS requests to the QoS screen on the looper it is given. Each device
 * list success or failure schedules the next list poll 7 seconds later, so polling goes on as long
 * as these messages arrive. The activity's state field acts as a guard. The list is rebuilt only
 * when state is STATE_IDLE; state is set to 12290 during the rebuild and back to idle afterward.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.DeviceDetail;

import java.util.List;

class QosDeviceListHandler extends Handler {

	final QOSActivity activity;

	public QosDeviceListHandler(QOSActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 8195: {
			RouterLog.debug("QOSActivity",
					"QOS: Set qos mnp device time out or get data fail.");
			// The payload is the error code as an Integer. A 404 is never shown as an error, but
			// the progress still hides.
			int err = (Integer) msg.obj;
			if (activity.isActive && err != 404) {
				CommonUtil.showRouterError(activity, err);
			}
			activity.state = QOSActivity.STATE_IDLE;
			activity.showProgress(false);
			break;
		}
		case 1041:
			// A success resets the failure count, so the list is only cleared after four failures
			// in a row.
			activity.listFetchFailures = 0;
			if (activity.state == QOSActivity.STATE_IDLE) {
				activity.state = 12290;
				RouterLog.debug("QOSActivity",
						"QOS: handleMessage --> in. Get device list.");
				List<DeviceDetail> list = (List<DeviceDetail>) msg.obj;
				activity.parseDeviceList(list);
				// Name lookups need MACs and are tied to isActive.
				if (activity.deviceMacs.size() != 0) {
					if (activity.isActive) {
						activity.deviceNameManager.checkMacList(activity.deviceMacs);
					}
				}
				activity.deviceAdapter.notifyDataSetChanged();
				// An empty list shows the empty layout instead of the list.
				if (activity.devices.size() == 0) {
					activity.showEmpty();
				} else {
					activity.showList();
				}
				activity.state = QOSActivity.STATE_IDLE;
			}
			// Poll the device list again; newer firmware uses the other request
			if (CommonUtil.isNewerVersion("5.0.009S")) {
				activity.sendDelayedMessage(1041, 7000L);
			} else {
				activity.sendDelayedMessage(1013, 7000L);
			}

			break;

		case 8194:
			activity.listFetchFailures++;
			RouterLog.debug("QOSActivity",
					"QOS: Get device list failed. mGetDeviceListFailedTimes:"
							+ activity.listFetchFailures);
			// At three failures or fewer the old list stays and only the next poll is scheduled.
			// For example, counts 1, 2 and 3 keep the list; at count 4, if the screen is idle, the
			// list is cleared and the empty view shows.
			if (activity.listFetchFailures > 3) {
				if (activity.state == QOSActivity.STATE_IDLE) {
					activity.state = 12290;
					int err = (Integer) msg.obj;
					if (activity.isActive && err != 404) {
						CommonUtil.showRouterError(activity, err);
					}
					activity.devices.clear();
					activity.deviceAdapter.notifyDataSetChanged();
					activity.showEmpty();
					activity.state = QOSActivity.STATE_IDLE;
				}
			}
			if (CommonUtil.isNewerVersion("5.0.009S")) {
				activity.sendDelayedMessage(1041, 7000L);
			} else {
				activity.sendDelayedMessage(1013, 7000L);
			}
			break;

		case 1012:
			// Applies the last QoS change to the device whose IP is qosMnpIp.
			activity.parseSetQosMnpResult(activity.qosMnpIp);
			activity.deviceAdapter.notifyDataSetChanged();
			activity.state = QOSActivity.STATE_IDLE;
			// The success toast appears only when the change turned mnp off.
			if (activity.isActive && !activity.qosMnpEnabled) {
				ToastHelper.getInstance().showToast(
						activity.getApplicationContext(),
						activity.getString(R.string.cancel_qos_sucessful));
			}
			activity.showProgress(false);
			break;

		}
	}
}
