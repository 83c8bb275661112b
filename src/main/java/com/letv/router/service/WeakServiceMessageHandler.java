/*
 * Runs router queries on the given looper: each of the codes 4097 to 4102 calls one fetch method
 * on the service, and other codes are ignored. The service is held through a WeakReference, so
 * queued messages do not keep it reachable.
 */
package com.letv.router.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakServiceMessageHandler extends Handler {
    private final WeakReference<LetvRouterService> serviceRef;

    WeakServiceMessageHandler(LetvRouterService service, Looper looper) {
        super(looper);
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message message) {
        LetvRouterService service = serviceRef.get();
        // Once the service has been collected, every message is dropped.
        if (service != null) {
            switch (message.what) {
                case 4097:
                    service.getDownloadSpeed();
                    break;
                case 4098:
                    service.getDeviceList();
                    break;
                case 4099:
                    service.getWlanSettings();
                    break;
                case 4100:
                    service.getRouterUpgradeInfo();
                    break;
                case 4101:
                    service.getSignalStrength();
                    break;
                case 4102:
                    service.getDeviceListSimple();
                    break;
            }
        }
    }
}
