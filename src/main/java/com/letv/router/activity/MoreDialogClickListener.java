/*
 * Any button on the dialog clears MoreActivity's updateDialogShowing flag and does nothing else.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class MoreDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final MoreActivity activity;

    MoreDialogClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateDialogShowing = false;
    }
}
