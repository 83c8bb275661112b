/*
 * Button handler for the app update note dialog that resets the activity's updateDialogShowing
 * flag, so onDestroy no longer dismisses the update progress dialog.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class ClearUpdateFlagListener implements DialogInterface.OnClickListener {
    final RouterBroadcastReceiver receiver;
    
    ClearUpdateFlagListener(RouterBroadcastReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        receiver.activity.updateDialogShowing = false;
    }
}
