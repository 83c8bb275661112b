/*
 * Dismiss listener attached to the base activity's progress dialog; on dismiss it calls dismiss on
 * the dialog it receives.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final RouterBaseActivity activity;
    
    DialogDismissListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
