/*
 * Turns four broadcast actions into home-page updates, mostly by posting empty messages to the
 * activity's handler instead of changing views here. Router-info updates count only while logged
 * in normally or locally, and their type extra selects a speed, device-list, full-page or
 * upgrade-flag refresh. A logout broadcast leads to the login screen, and the logo-URL action
 * refreshes the device list. Actions are matched ignoring case.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.login.LoginStatus;
import com.letv.router.cache.RouterLog;

class HomePageReceiver extends BroadcastReceiver {
	final HomePageActivity activity;

	HomePageReceiver(HomePageActivity homePageActivity) {
		super();
		activity = homePageActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("com.letv.router.ROUTER_INFO_UPDATE")) {
			RouterLog.debug("HomePageActivity", "HomePageReceiver, recevie: com.letv.router.ROUTER_INFO_UPDATE");
			// A missing type extra gives -1, which matches no case but still reaches the status
			// check below.
			int type = intent.getIntExtra("type", -1);
			if (activity.userSession.getLoginStatus() != LoginStatus.LOGIN_NORMAL
					&& activity.userSession.getLoginStatus() != LoginStatus.LOGIN_LOCAL) {
				RouterLog.debug("HomePageActivity",
						"HomePageReceiver. CurrentLoginStatus isn't LOGIN_NORMAL or LOGIN_LOCAL, no handle");
			} else {
				switch (type) {
					case 0:
						activity.handler.sendEmptyMessage(103);
						break;

					case 1:
						// The list gets the new devices here, before message 102 decides whether
						// the list is visible.
						activity.deviceList.setDeviceList(activity.routerInfo.devices);
						activity.handler.sendEmptyMessage(102);
						break;

					case 2:
						activity.handler.sendEmptyMessage(100);
						break;

					case 3:
						activity.handler.sendEmptyMessage(101);
						break;
				}
				// Any status other than NORMAL adds a full refresh, so type 2 in that state posts
				// message 100 twice.
				if (activity.homePageStatus != HomePageStatus.NORMAL) {
					RouterLog.debug("HomePageActivity",
							"HomePageReceiver. HomePageStatus isn't NORMAL. UpdateHomePage again");
					activity.handler.sendEmptyMessage(100);
				}
			}
		} else if (intent.getAction().equalsIgnoreCase("com.letv.router.UPDATE_HOMEPAGE")) {
			RouterLog.debug("HomePageActivity", "HomePageReceiver, recevie: com.letv.router.UPDATE_HOMEPAGE");
			activity.handler.sendEmptyMessage(100);
		} else if (intent.getAction().equalsIgnoreCase("com.letv.router.LOGIN_STATUS_CHANGE")) {
			// A missing extra yields null, which is not LOGOUT, so the page is refreshed instead.
			LoginStatus loginstatus = (LoginStatus) intent.getSerializableExtra("new");
			RouterLog.debug("HomePageActivity", "HomePageReceiver, recevie: com.letv.router.LOGIN_STATUS_CHANGE");
			if (loginstatus == LoginStatus.LOGOUT) {
				activity.gotoLogin();
			} else {
				activity.handler.sendEmptyMessage(100);
			}
		} else if (intent.getAction().equalsIgnoreCase("com.letv.router.logourlbroadcastreceiver")) {
			RouterLog.debug("HomePageActivity", "HomePageReceiver, recevie: com.letv.router.logourlbroadcastreceiver");
			activity.refreshDeviceList();
		}
	}
}
