/*
 * Passes the app's broadcasts to the owning base activity while it is resumed, branching on the
 * action string. Most branches call one activity method. The update and signal strength branches
 * build dialogs here and run only while the activity is active. The device id and local token
 * branches filter by dialog state, online state or screen class.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.dialog.CommonDialogFragment;
import com.letv.router.dialog.DialogType;
import com.letv.router.entity.UpdateData;

class RouterBroadcastReceiver extends BroadcastReceiver {
    final RouterBaseActivity activity;
    
    RouterBroadcastReceiver(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.letv.router.NETWORK_CHANGE".equals(intent.getAction())) {
            // A missing netType arrives as -1; handleNetworkChanged only logs the value before
            // refreshing.
            int type = intent.getIntExtra("netType", -1);
            activity.handleNetworkChanged(type);
        } else if ("com.letv.router.NOTIFY_CHANGE".equals(intent.getAction())) {
            // A missing type defaults to 0, which onNotifyChange ignores.
            int type = intent.getIntExtra("type", 0);
            activity.onNotifyChange(type, intent);
        } else if ("com.letv.router.ACTION_TOKEN_UNAUTHORIZED".equals(intent.getAction())) {
            activity.showUnauthorizedDialog();
        } else if ("com.letv.router.ACTION_NEED_GUIDE".equals(intent.getAction())) {
            activity.showNeedGuideDialog();
        } else if ("com.letv.router.ACTION_APP_UPDATE".equals(intent.getAction())) {
            if (activity.isActive) {
                UpdateData data = (UpdateData) intent
                        .getSerializableExtra("updateinfo");
                DialogManager.showAppUpdateNoteDialog(activity, data, new ClearUpdateFlagListener(this));
                // The flag is set after the dialog is shown, so onDestroy dismisses the update
                // progress dialog until the note dialog's button clears the flag.
                activity.updateDialogShowing = true;
            }
        } else if ("com.letv.router.ACTION_GET_SIGNAL_STRENGTH".equals(intent.getAction())) {
            // Skipped on the signal strength screen itself, found by a substring of the class
            // name. After the dialog is shown, a preference records that the prompt was shown.
            if (activity.isActive
                    && !activity.getClass().getName()
                            .contains("SignalStrengthActivity")) {
                CommonDialogFragment dialog = new CommonDialogFragment(
                        DialogType.SIGNAL_STRONGER_DIALOG, activity
                                .getResources().getString(
                                        R.string.signal_stronger_dialog_title),
                        null, new SignalStrengthCallback(this));
                dialog.show(activity.getFragmentManager(),
                        "SignalStrongerDialog");
                PreferenceStore.setHasShownSignalStronger(activity, true);
            }
        } else if ("com.letv.router.ACTION_LOCAL_DETECT_DEVICE_ID".equals(intent
                .getAction())) {
            // The detection result is ignored while the bind dialog is showing or while the user
            // is online.
            if ((activity.bindRouterDialog == null || !activity.bindRouterDialog
                    .isShowing()) && !activity.userSession.isOnline()) {
                activity.handleDeviceIdDetect(intent);
            }
        } else if ("com.letv.router.ACTION_LOCAL_LOGIN".equals(intent.getAction())) {
            activity.showGatewayPwdDialog(activity, R.string.local_login_note);
        } else if ("com.letv.router.ACTION_LOCAL_TOKEN_UNAUTHORIZED".equals(intent.getAction())) {
            // On the splash and login screens, an unauthorized local token triggers nothing; on
            // any other screen, a new admin token is requested from the service.
            if (!activity.getClass().getName().trim().equals(SplashActivity.class.getName()) && !activity.getClass().getName().trim().equals(LoginActivity.class.getName())) {
                activity.getAdminToken();
            }
        }
    }
}
