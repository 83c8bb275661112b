/*
 * Runs a three-step router upgrade query for UpgradeInfoActivity on the given Looper. Messages
 * 1016, 1017 and 1018 each store one result in the activity, and the first two ask for the next
 * step with sendDelayedMessage. So upgradeInfo, currentInfo and upgradeStatus fill in that order
 * before the screen is chosen. Message 101 carries an error code and shows the query failure only
 * for 1016, 1017, 1018 or 1030.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.RouterUpgradeStatus;

class UpgradeInfoHandler extends Handler{
	final UpgradeInfoActivity activity;

	public UpgradeInfoHandler(UpgradeInfoActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 101:
			// msg.obj must be an Integer here. Other error codes change nothing on screen.
			int errno = (Integer)msg.obj;
			switch(errno) {
			case 1016:
			case 1017:
			case 1018:
			case 1030:
				activity.showQueryFailed();
				break;
			}
			break;
		case 1016:
			activity.upgradeInfo = (RouterUpgradeInfo)msg.obj;
			activity.sendDelayedMessage(1017, 0);
			break;
		case 1017:
			activity.currentInfo = (RouterUpgradeInfo)msg.obj;
			activity.sendDelayedMessage(1018, 0);
			break;
		case 1018:
			activity.upgradeStatus = (RouterUpgradeStatus)msg.obj;
			// A missing or not-ready upgradeInfo means there is nothing to upgrade. The current
			// version is shown, or the failure screen if currentInfo is null.
			if (activity.upgradeInfo == null || !activity.upgradeInfo.ready) {
				RouterLog.debug("UpgradeInfoActivity", "Router upgrade: HandleMessage getRouterUpgradeInfo. unUpgradable");
				if (activity.currentInfo == null) {
					RouterLog.debug("UpgradeInfoActivity", "Router upgrade: HandleMessage getRouterCurrentInfo. mCurrentInfo:null");
					activity.showQueryFailed();
					return;
				}
				RouterLog.debug("UpgradeInfoActivity", "Router upgrade: HandleMessage getRouterCurrentInfo. dispVer:" + activity.currentInfo.dispVer);
				activity.showNewestVersion(activity.currentInfo);
			} else {
				RouterLog.debug("UpgradeInfoActivity", "Router upgrade: HandleMessage getRouterUpgradeInfo. Ready:" + activity.upgradeInfo.ready);
				// Once an upgrade is ready, a null status is treated as a failed query.
				if (activity.upgradeStatus == null) {
					RouterLog.debug("UpgradeInfoActivity", "Router upgrade: HandleMessage getRouterUpgradeStatus. mUpgradeStatus:null");
					activity.showQueryFailed();
					return;
				}
				RouterLog.debug("UpgradeInfoActivity", "Router upgrade: HandleMessage getRouterUpgradeStatus. status:" + activity.upgradeStatus.status
						+ " downloadNeedTime:" + activity.upgradeStatus.downloadNeedTime + " downloadProgress:" + activity.upgradeStatus.downloadProgress);
				// Status 0, 3, 6 or 7 offers the upgrade, and 1, 2, 4 or 5 calls
				// startUpgradeDoActivity(false). Any other value leaves the screen unchanged.
				switch(activity.upgradeStatus.status) {
				case 0:
				case 3:
				case 6:
				case 7:
					activity.showUpgradeAvailable(activity.upgradeInfo, activity.currentInfo);
					break;
				case 1:
				case 2:
				case 4:
				case 5:
					activity.startUpgradeDoActivity(false);
					break;
				default:
					break;
				}
			}
			break;
		}
	}
}
