/*
 * Dialog callback that reacts only to confirmation. When the user is logged in, it shows a wait
 * dialog and sends a remote reboot request of type 1002, and the setting activity receives the
 * result. Dismiss and cancel do nothing.
 */
package com.letv.router.activity;

import com.letv.router.R;
import com.letv.router.cache.DialogCallback;
import com.letv.router.remotecontrol.requestbean.RequestBean;

class RebootCallback implements DialogCallback {
    final RouterSettingActivity activity;
    
    RebootCallback(RouterSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismissed() {
        // Do nothing
    }
    
    @Override
    public void onConfirmed() {
        // If the user is not logged in, confirming does nothing at all.
        if (activity.userSession.isLoggedIn()) {
            activity.showLoadingDialog(true, activity.getString(R.string.wait_dialog_message), null);
            RequestBean bean = new RequestBean("reboot");
            activity.requestManager.sendRemoteRequest(1002, bean, activity);
        }
    }
    
    @Override
    public void onCancelled() {
        // Do nothing
    }
}
