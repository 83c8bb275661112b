/*
 * On dialog cancel, stops any running login request and clears deviceId, so router-list results
 * that arrive afterwards are ignored by LoginRouterListReceiver.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class LoginCancelListener implements android.content.DialogInterface.OnCancelListener {
    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
        if(activity.loginRequest != null) {
        	activity.loginRequest.cancel(true);
        }
        activity.deviceId = null;
    }

}
