/*
 * Lazily created process-wide singleton holding the current device list, speed, WLAN and upgrade
 * flags, status counters and status, with a few static values beside it.
 */
package com.letv.router.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the current router, shared by the service and the screens.
 */
public class RouterInfoData {

	public enum RouterStatus {
		ONLINE, OFFLINE, NOT_FOUND
	}

	public static long freeVipTime;
	public static boolean isFreeVipAvailable;
	public static String routerCurVersion;

	private static RouterInfoData instance = null;

	public List<DeviceDetail> devices = new ArrayList<DeviceDetail>();
	/**
	 * -1 marks the speed as unknown; clear restores it.
	 */
	public int curSpeed = -1;
	/**
	 * Boxed so that null can mean not yet known; clear resets it to null.
	 */
	public Boolean isWlanEnable;
	public boolean isRouterUpgradable;
	public boolean isForceUpgradeRouter;
	public int notFoundCnt;
	public int offlineErrorCnt;
	public int onlineCnt;
	public RouterStatus status;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized RouterInfoData getInstance() {
		if (instance == null) {
			instance = new RouterInfoData();
		}
		return instance;
	}

	/**
	 * Resets the instance fields only; the static fields keep their values.
	 */
	public void clear() {
		devices.clear();
		curSpeed = -1;
		isWlanEnable = null;
		isRouterUpgradable = false;
		isForceUpgradeRouter = false;
		notFoundCnt = 0;
		offlineErrorCnt = 0;
		onlineCnt = 0;
		status = null;
	}
}
