/*
 * Turns bind broadcasts into the activity's next step. ACTION_BIND with result 1 sets bindPending
 * and requests the router list; any other result clears it and shows a dialog chosen by errno. The
 * next ACTION_ROUTER_LIST decides the outcome, but only if bindPending is set, the activity is
 * active and routerId is non-empty. Success needs an online entry that carries the bound routerId.
 * Every failure path shows a dialog and calls one of the activity's outcome hooks.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.remotecontrol.action.RouterItem;

import java.util.ArrayList;

class BindRouterReceiver extends BroadcastReceiver {
	
	final BindRouterBaseActivity activity;
	
	BindRouterReceiver(BindRouterBaseActivity bindRouterBaseActivity) {
		this.activity = bindRouterBaseActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.letv.router.ACTION_ROUTER_LIST".equals(intent.getAction())) {
			// Router lists that do not follow a successful bind are ignored completely, and even
			// the progress indicator is left alone.
			if (activity.bindPending) {
				RouterLog.debug("BindRouterBaseActivity", "onReceive GlobalConstant.ACTION_ROUTER_LIST, intent=" + intent);
				// If the activity is inactive or has no routerId, only the progress is hidden.
				// bindPending stays true, so a later list can still answer the bind.
				if (activity.isActive && !TextUtils.isEmpty(activity.routerId)) {
					// This list answers the bind; later lists are not binds.
					activity.bindPending = false;
					if (intent.getIntExtra("result",
							0) == 1) {
						activity.showProgress(false);
						ArrayList<RouterItem> routerItems = intent
								.getParcelableArrayListExtra("data");
						if (routerItems != null) {
							// Bind status is first set to the list size, for example 2 for two
							// entries. applyBindRouter below then overwrites it with 1 or 0 on
							// every path.
							activity.routerConfig.setBindStatus(routerItems.size());
							RouterInfoData routerInfo = RouterInfoData.getInstance();
							// The shared RouterInfoData is cleared on every successful list,
							// whatever the outcome turns out to be.
							routerInfo.clear();
							if (routerItems.size() == 0) {
								RouterLog.debug("BindRouterBaseActivity",
										"error, router list is empty");
								BindRouterBaseActivity.showBindError(activity);
								BindRouterBaseActivity.applyBindRouter(activity, "");
								activity.onBindCancelled();
							} else if (routerItems.size() > 0) {
								RouterItem boundRouter = null;
								for (RouterItem item : routerItems) {
									// Needs a non-null entry with online == 1 and exactly the
									// routerId being bound. A matching entry that is offline does
									// not count.
									if (item != null && item.online == 1
											&& activity.routerId
													.equals(item.id)) {
										boundRouter = item;
										break;
									}
								}
								if (boundRouter != null) {
									// 绑定成功
									ToastHelper.showToast(activity, R.string.bind_success);
									Intent bindIntent = new Intent(activity,
											HomePageActivity.class);
									RouterLog.debug("BindRouterBaseActivity",
											"router list have bind deviceId. Start HomePageActivity");
									BindRouterBaseActivity.applyBindRouter(activity, boundRouter.id);
									bindIntent.putExtra("bindRouterSuccess", true);
									activity.startActivity(bindIntent);
									// Only a HomePageActivity stays open after starting the new
									// HomePageActivity; any other activity is finished.
									if (!activity.getClass().getName().trim().equals(HomePageActivity.class.getName())) {
										activity.finish();
									}
									return;
								} else {
									// 一个账号绑定多台路由器的情况
									RouterLog.debug("BindRouterBaseActivity",
											"router list don't have bind deviceId, one accout bind more device");
									// The list holds routers but not this one online, so the
									// account is reset to unbound.
									BindRouterBaseActivity.showBindError(activity);
									BindRouterBaseActivity.applyBindRouter(activity, "");
									activity.onBindCancelled();
								}
							}
						} else {
							RouterLog.debug("BindRouterBaseActivity",
									"error, routerItems=null");
							BindRouterBaseActivity.showBindError(activity);
							BindRouterBaseActivity.applyBindRouter(activity, "");
							activity.onBindCancelled();
						}
					} else {
						// Unlike the other failures, a failed list request leaves the stored
						// device id and bind status untouched.
						RouterLog.debug("BindRouterBaseActivity",
								"error, request router list error");
						activity.showProgress(false);
						BindRouterBaseActivity.showBindError(activity);
						activity.onBindCancelled();
					}
				} else {
					activity.showProgress(false);
				}
			}
		} else if ("com.letv.router.ACTION_BIND".equals(intent.getAction())) {
			RouterLog.debug("BindRouterBaseActivity",
					"onReceive GlobalConstant.ACTION_BIND, intent=" + intent);
			// Only result 1 counts as success. A missing extra reads as 0 and is treated as
			// failure.
			if (intent.getIntExtra("result", 0) == 1) {
				RouterLog.debug("BindRouterBaseActivity",
						"bind success, startRequestRouterList");
				activity.bindPending = true;
				activity.routerConfig.startRequestRouterList();
			} else {
				activity.bindPending = false;
				// 绑定失败
				int errno = intent.getIntExtra("errno", 0);
				RouterLog.debug("BindRouterBaseActivity", "bind failed, errno=" + errno);
				// errno 10002 shows who holds the router, taken from the user extra. 10003 shows
				// the offline dialog. Any other value, including a missing errno read as 0, shows
				// the generic bind error.
				if (errno == 10002) {// 路由器已被其他账号绑定
					String userName = intent.getStringExtra("user");
					RouterLog.debug("BindRouterBaseActivity", "showRouterAlreadyBindedDialog, router is binded by:"
							+ userName);
					activity.showMoreDeviceDialog(userName);
					activity.onRouterAlreadyBound();
				} else if (errno == 10003) {// 路由器不在线
					BindRouterBaseActivity.showOfflineError(activity);
					activity.onBindFailed();
				} else {
					BindRouterBaseActivity.showBindError(activity);
					activity.onBindCancelled();
				}
				// Progress is hidden on every failure. On success it stays visible until the
				// router list arrives.
				activity.showProgress(false);
			}
		}
	}
}
