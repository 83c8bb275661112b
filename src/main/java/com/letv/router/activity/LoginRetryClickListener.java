/*
 * Retry button on the login screen: refills the saved name, refreshes the login button state, then
 * schedules focus on the name field.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class LoginRetryClickListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginRetryClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.showSavedLoginName();
    	activity.updateLoginButtonStatus();
    	activity.enableNameFocusDelayed();
    }

}
