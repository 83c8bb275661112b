/*
 * Main-thread handler that applies router status updates to the home activity, choosing its work
 * by message.what. It holds the activity only weakly, so each case checks that it still exists.
 * Most cases read fields the activity has already filled, such as routerInfo, and call back into
 * its UI methods. Code 105 re-posts itself to scroll the top layout back step by step before
 * expanding the roundel panel, and 202 zeroes the back-press counter.
 */
package com.letv.router.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;

import java.lang.ref.WeakReference;

class HomePageHandler extends Handler {
	/**
	 * Weak, so messages still queued do not keep a finished activity in memory; get() may return
	 * null.
	 */
	private final WeakReference<HomePageActivity> activityRef;

	HomePageHandler(HomePageActivity homePageActivity) {
		activityRef = new WeakReference<>(homePageActivity);
	}

	@Override
	public void handleMessage(Message message) {
		HomePageActivity activity = activityRef.get();
		switch (message.what) {
			case 1017:
				// This case also needs isActive, so an inactive page never launches the upgrade
				// screen; the upgrade info arrives as message.obj.
				if (activity != null && activity.isActive) {
					RouterUpgradeInfo upgradeInfo = (RouterUpgradeInfo) message.obj;
					if (upgradeInfo == null) {
						RouterLog.debug("HomePageActivity",
								"HandleMessage getRouterCurrentInfo. currentInfo is null");
						break;
					}
					RouterLog.debug("HomePageActivity", (new StringBuilder())
							.append("HandleMessage getRouterCurrentInfo. dispVer:").append(upgradeInfo.dispVer)
							.toString());
					// The fields are compared as numbers. "5.0.013S" triggers the important upgrade;
					// "5.0.100S" and "10.0.001S" do not.
					if (upgradeInfo.dispVer != null
							&& (upgradeInfo.dispVer.endsWith("S") || upgradeInfo.dispVer.endsWith("s"))
							&& CommonUtil.compareVersions("5.0.014S", upgradeInfo.dispVer) > 0) {
						RouterLog.debug("HomePageActivity",
								"HandleMessage getRouterCurrentInfo. start UpgradeInfoActivity for compatibility upgrade");
						// Only the important_upgrade flag is passed; no version data goes to the
						// upgrade screen from here.
						Bundle bundle = new Bundle();
						bundle.putBoolean("important_upgrade", true);
						activity.startActivityWithExtras(UpgradeInfoActivity.class, bundle);
					}
				}
				break;

			case 101:
				if (activity != null) {
					// Copies the flag from routerInfo, which must already hold the new value when
					// this message arrives.
					activity.routerHasUpgrade = activity.routerInfo.isRouterUpgradable;
					RouterLog.debug("HomePageActivity", (new StringBuilder())
							.append("Upgrade Router ---> Set new point visible:").append(activity.routerHasUpgrade)
							.toString());
					activity.roundelPanel.setRouterHasUpgrade(activity.routerHasUpgrade);
				}
				break;

			case 104:
				if (activity != null) {
					RouterLog.debug("HomePageActivity", (new StringBuilder())
							.append("Upgrade Lepay ---> Set new point visible:").append(RouterInfoData.isFreeVipAvailable)
							.toString());
					// Reads the static RouterInfoData flag rather than a value kept on the
					// activity.
					activity.roundelPanel.setLepayHasFreeVip(RouterInfoData.isFreeVipAvailable);
				}
				break;

			case 105:
				if (activity != null) {
					// message.obj must be an Integer step; a null obj would throw when unboxed.
					int step = ((Integer) message.obj).intValue();
					int scrollY = activity.topScrollLayout.getScrollY();
					// At scroll position zero or above the top, nothing happens and the panel is
					// not expanded.
					if (scrollY > 0) {
						// Example: scrollY 25 with step 10 gives 15 and then 5, each re-posted;
						// the next step reaches -5, which is not above zero, so expandRoundelPanel
						// runs.
						int newScrollY = scrollY - step;
						activity.topScrollLayout.scrollTo(0, newScrollY);
						if (newScrollY > 0) {
							// keep scrolling back step by step until the top is reached
							Message nextMessage = obtainMessage();
							nextMessage.what = 105;
							nextMessage.obj = step;
							sendMessage(nextMessage);
						} else {
							activity.expandRoundelPanel();
						}
					}
					break;
				}
				break;

			case 100:
				if (activity != null) {
					activity.updateUIDisplay();
				}
				break;

			case 103:
				if (activity != null) {
					activity.updateNetworkSpeed(activity.routerInfo.curSpeed);
				}
				break;

			case 102:
				if (activity != null) {
					boolean showList;
					// The device list shows only in NORMAL status with at least one device.
					if (activity.homePageStatus == HomePageStatus.NORMAL && activity.getDeviceCount() > 0) {
						showList = true;
					} else {
						showList = false;
					}
					activity.updateDeviceListVisibility(showList);
				}
				break;

			case 202:
				if (activity != null) {
					activity.backPressCount = 0;
				}
				break;

			default:
				break;
		}
	}
}
