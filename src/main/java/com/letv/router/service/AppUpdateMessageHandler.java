/*
 * Runs on the looper it is given: message 7 carries an UpdateData, which is saved on the service
 * and broadcast as ACTION_APP_UPDATE under the "updateinfo" extra.
 */
package com.letv.router.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.entity.UpdateData;

class AppUpdateMessageHandler extends Handler {
    final LetvRouterService service;

    public AppUpdateMessageHandler(LetvRouterService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 7:
                // Saved on the service before the broadcast, so the field matches what listeners
                // receive.
                service.updateData = (UpdateData) message.obj;
                Intent intent = new Intent("com.letv.router.ACTION_APP_UPDATE");
                intent.putExtra("updateinfo", service.updateData);
                service.sendBroadcast(intent);
                break;
        }
        super.handleMessage(message);
    }
}
