/*
 * Handles the unbind result for MoreActivity. It hides the progress view, then on result 1 shows a
 * success toast and goes to the login screen. Any other result, including a missing extra read as
 * 0, shows an error toast and stays on the screen.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;

class MoreUnbindReceiver extends BroadcastReceiver {
    final MoreActivity activity;

    MoreUnbindReceiver(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the action, so any broadcast arriving while the screen is inactive only
        // hides the progress view.
        if(!activity.isActive) {
        	activity.showProgress(false);
            return;
        }
        String action = intent.getAction();
        if(action.equalsIgnoreCase("com.letv.router.ACTION_UNBIND")) {
            RouterLog.debug("MoreActivity", (new StringBuilder()).append("onReceive ---> intent:").append(intent).toString());
            int result = intent.getIntExtra("result", 0);
            activity.showProgress(false);
            if(result == 1) {
                RouterLog.debug("MoreActivity", "request ACTION_UNBIND success");
                ToastHelper.getInstance().showToast(activity, activity.getResources().getString(R.string.unbind_router_success));
                activity.switchToLoginActivity();
            } else {
                RouterLog.debug("MoreActivity", "request ACTION_UNBIND failed");
                ToastHelper.getInstance().showToast(activity, activity.getResources().getString(R.string.unbind_router_error));
            }
        }
    }

}
