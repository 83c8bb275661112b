/*
 * Clears the activity's bindRouterDialog reference when that dialog is dismissed, so the next show
 * request builds a fresh dialog.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class BindDialogDismissListener implements DialogInterface.OnDismissListener {
    final RouterBaseActivity activity;
    
    BindDialogDismissListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.bindRouterDialog = null;
    }
}
