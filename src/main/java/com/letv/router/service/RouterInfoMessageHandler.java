/*
 * Handles message 1017, the router's current firmware info: it records the display version and
 * decides whether a forced compatibility upgrade must start. The service is held weakly, so once
 * it has been collected the message is ignored. A forced upgrade sets the shared
 * isForceUpgradeRouter flag and opens UpgradeInfoActivity with important_upgrade set.
 */
package com.letv.router.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.letv.router.activity.UpgradeInfoActivity;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterUpgradeInfo;

import java.lang.ref.WeakReference;

class RouterInfoMessageHandler extends Handler {
    private final WeakReference<LetvRouterService> serviceRef;

    /**
     * No Looper is passed, so this Handler binds to the looper of the thread that constructs it.
     */
    RouterInfoMessageHandler(LetvRouterService service) {
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message message) {
        LetvRouterService service = serviceRef.get();
        switch (message.what) {
            case 1017:
                if (service != null) {
                    RouterUpgradeInfo currentInfo = (RouterUpgradeInfo) message.obj;
                    if (currentInfo == null) {
                        RouterLog.debug("LetvRouterService", "HandleMessage getRouterCurrentInfo. currentInfo is null");
                    } else {
                        RouterLog.debug("LetvRouterService", "HandleMessage getRouterCurrentInfo. dispVer:" + currentInfo.dispVer);
                        // Reset first, so the flag stays true only if this version still
                        // qualifies.
                        RouterInfoData.getInstance().isForceUpgradeRouter = false;
                        RouterInfoData.routerCurVersion = currentInfo.dispVer;
                        // Firmware versions ending in "S" older than 5.0.014S need a forced compatibility upgrade
                        if (!(currentInfo.dispVer == null || (!currentInfo.dispVer.endsWith("S") && !currentInfo.dispVer.endsWith("s")) || "5.0.014S".compareTo(currentInfo.dispVer) <= 0 || !service.routerInfo.isRouterUpgradable)) {
                            RouterInfoData.getInstance().isForceUpgradeRouter = true;
                            RouterLog.debug("LetvRouterService", "HandleMessage getRouterCurrentInfo. start UpgradeInfoActivity for compatibility upgrade");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("important_upgrade", true);
                            Intent intentForHighVersionUpgrade = new Intent(service, UpgradeInfoActivity.class);
                            intentForHighVersionUpgrade.putExtras(bundle);
                            // Needed because the activity is started from a Service context rather
                            // than an Activity.
                            intentForHighVersionUpgrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(intentForHighVersionUpgrade);
                            break;
                        }
                    }
                    break;
                }
        }
    }
}
