/*
 * Local Binder carrying the LetvRouterService instance for in-process clients.
 */
package com.letv.router.service;

import android.os.Binder;

public class ServiceLocalBinder extends Binder {
    final LetvRouterService service;

    public ServiceLocalBinder(LetvRouterService service) {
        this.service = service;
    }
}
