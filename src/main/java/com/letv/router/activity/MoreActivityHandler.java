/*
 * Turns update-check results, posted as messages, into changes to the update badge on the more
 * screen and, when asked, into the update dialog. The activity is held weakly, so a message that
 * arrives after the activity has been collected only logs its what code and changes nothing.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.UpdateData;

import java.lang.ref.WeakReference;

class MoreActivityHandler extends Handler {
	
	private final WeakReference<MoreActivity> activityRef;
	/**
	 * When true, each handled result also opens or closes the update dialog; when false, only the
	 * badge changes.
	 */
	private boolean dismissOnFinish = false;

	MoreActivityHandler(MoreActivity activity, boolean dismissOnFinish) {
		activityRef = new WeakReference<MoreActivity>(activity);
		this.dismissOnFinish = dismissOnFinish;
	}

	@Override
	public void handleMessage(Message msg) {
		MoreActivity activity = activityRef.get();
		RouterLog.debug("MoreActivity", "what:" + msg.what);
		switch(msg.what) {
			case 4:
				if (activity != null) {
					RouterLog.error("MoreActivity", "UPDATE_FAIL_SERVER " + activity.getString(R.string.update_fail_server));
					activity.appUpdateItem.setCenterTopImageViewVisibility(View.INVISIBLE);
					if (dismissOnFinish) {
						activity.showUpdateDialog(false);
					}
				}
				break;
			case 5:
				if (activity != null) {
					RouterLog.error("MoreActivity", "UPDATE_FAIL_CLIENT " + activity.getString(R.string.update_fail_client));
					activity.appUpdateItem.setCenterTopImageViewVisibility(View.INVISIBLE);
					if (dismissOnFinish) {
						activity.showUpdateDialog(false);
					}
				}
				break;
			case 7:
				if (activity != null) {
					// Only the found-update case stores the payload, which must be an UpdateData,
					// and shows the badge.
					UpdateData data = (UpdateData) msg.obj;
					activity.updateData = data;
					activity.appUpdateItem.setCenterTopImageViewVisibility(View.VISIBLE);
					if (dismissOnFinish) {
						activity.showUpdateDialog(true);
					}
				}
				break;
			case 0:
				if (activity != null) {
					activity.appUpdateItem.setCenterTopImageViewVisibility(View.INVISIBLE);
					if (dismissOnFinish) {
						activity.showUpdateDialog(false);
					}
				}
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}

}
