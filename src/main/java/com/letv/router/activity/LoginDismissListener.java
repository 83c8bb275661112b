/*
 * On dismiss, clears deviceId, which makes LoginRouterListReceiver drop later router-list results,
 * then dismisses the dialog.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class LoginDismissListener implements android.content.DialogInterface.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    	activity.deviceId = null;
        dialog.dismiss();
    }
}
