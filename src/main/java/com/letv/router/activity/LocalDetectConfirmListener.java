/*
 * Positive button handler of the bind router dialog. It starts local router id detection in the
 * service and shows the loading dialog with the detection note; handleDeviceIdDetect hides that
 * dialog when the result arrives.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.R;

class LocalDetectConfirmListener implements DialogInterface.OnClickListener {
    final RouterBaseActivity activity;
    
    LocalDetectConfirmListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startLocalDetect();
        activity.showLoadingDialog(true,
                activity.getString(R.string.local_detect_note), null);
    }
}
