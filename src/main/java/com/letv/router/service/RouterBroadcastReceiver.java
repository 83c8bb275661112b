/*
 * Routes broadcasts to the owning service: connectivity changes go to handleNetworkChange, the
 * router-upgrade action stops polling, and NETWORK_CHANGE may clear cached router info. Any other
 * action is ignored.
 */
package com.letv.router.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class RouterBroadcastReceiver extends BroadcastReceiver {
    final LetvRouterService service;

    RouterBroadcastReceiver(LetvRouterService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            service.handleNetworkChange(context, intent);
            return;
        } else if ("com.letv.router.ACTION_ROUTER_UPGRADE".equals(intent.getAction())) {
            service.stopPolling();
            return;
        } else if ("com.letv.router.NETWORK_CHANGE".equals(intent.getAction())) {
            // Cached router info is cleared only while logged out; when logged in, NETWORK_CHANGE
            // leaves it unchanged.
            if (!service.loginManager.isLoggedIn()) {
                service.routerInfo.clear();
                return;
            }
            return;
        } else {
            return;
        }
    }
}
