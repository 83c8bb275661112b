/*
 * Exit button handler of the gateway password dialog. Rather than closing only the dialog, it asks
 * the application object to quit the whole app through exitApp.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.RouterApplication;

class GatewayPwdExitListener implements DialogInterface.OnClickListener {
    final RouterBaseActivity activity;
    
    GatewayPwdExitListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RouterApplication app =(RouterApplication) activity.getApplication();
        app.exitApp();
    }
}
