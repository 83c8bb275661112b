/*
 * Handler for the signal strength screen that turns result messages into screen updates on the
 * looper it is given. Message 1020 reads the activity's status and shows the disabled state when
 * 2.4G is off; otherwise it updates the strength from scaleFor24G. 8196 reports a failure and 8197
 * a failed setting.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;

class SignalStrengthHandler extends Handler {
    final SignalStrengthActivity activity;

    public SignalStrengthHandler(SignalStrengthActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int status;
        switch (msg.what) {
            case 1020:
                // Without a status, the message is ignored.
                if (activity.status != null) {
                    RouterLog.debug("SignalStrengthActivity", "SignalStrength: is24GEnable:" + activity.status.is24GEnable
                            + " scaleFor24G:" + activity.status.scaleFor24G + " is5GEnable:" + activity.status.is5GEnable
                            + " scaleFor5G:" + activity.status.scaleFor5G);
                    if (!activity.status.is24GEnable) {
                        activity.showWlanDisabledState();
                        return;
                    }

                    // Only the 2.4G scale drives the display; the 5G fields are only logged. A
                    // null or blank scale updates the strength to 0, so a scale of "  " trims to
                    // empty and gives 0.
                    if (activity.status.scaleFor24G != null && !activity.status.scaleFor24G.trim().equals("")) {
                        activity.updateStrength(Integer.parseInt(activity.status.scaleFor24G));
                    } else {
                        activity.updateStrength(0);
                    }
                }
                break;
            case 8196:
                // When msg.obj is set it must be an Integer status; when it is absent, status
                // stays 0. The error is shown only while the activity is active and the status is
                // not 404, but the failure state is shown in every case.
                status = 0;
                if (msg.obj != null) {
                    status = ((Integer) msg.obj).intValue();
                }
                if (activity.isActive && status != 404) {
                    CommonUtil.showRouterError(activity.context, status);
                }
                activity.showFailureState();
                break;
            case 8197:
                // Hides the progress and shows a toast for the failed setting, without changing
                // the screen state.
                activity.showProgress(false);
                ToastHelper.getInstance().showToast(activity.context,
                        activity.context.getResources().getString(R.string.set_signal_strength_fail));
                break;
            default:
                break;
        }
    }
}
