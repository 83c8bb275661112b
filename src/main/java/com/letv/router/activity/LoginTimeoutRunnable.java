/*
 * Ends a login that is still waiting. If the login dialog is showing, it cancels the request,
 * closes the dialog, reports the timeout and refreshes the login button.
 */
package com.letv.router.activity;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;

class LoginTimeoutRunnable implements Runnable {
    final LoginActivity activity;

    LoginTimeoutRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A login that has already finished and closed its dialog makes this a no-op.
        if(activity.loginDialog != null && activity.loginDialog.isShowing()) {
            if(activity.loginRequest != null) {
            	activity.loginRequest.cancel(true);
            }
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
            DialogManager.showMessageDialog(activity, activity.getString(R.string.login_time_out));
            activity.updateLoginButtonStatus();
        }
    }
}
