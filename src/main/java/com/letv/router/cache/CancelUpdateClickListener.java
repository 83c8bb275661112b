/*
 * Handles the cancel button of the update progress dialog. It closes and clears the shared
 * DialogManager.progressDialog and sets downloadCancelled, so the download thread stops at its
 * next chunk and deletes the partial file. For a forced update it then exits the app.
 */
package com.letv.router.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.letv.router.RouterApplication;

class CancelUpdateClickListener implements DialogInterface.OnClickListener {

    private final boolean exitAfterClick;
    private final Context context;

    CancelUpdateClickListener(boolean exitAfterClick, Context context) {
        this.exitAfterClick = exitAfterClick;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts only while a progress dialog is registered, so a later click, or one after another
        // close path has already cleared it, does nothing. The context must be an Activity for the
        // exit cast.
        if (DialogManager.progressDialog != null) {
            DialogManager.progressDialog.dismiss();
            DialogManager.progressDialog.cancel();
            DialogManager.progressDialog = null;

            DialogManager.downloadCancelled = true;

            if (exitAfterClick) {
                RouterLog.debug("DialogManager", "Click cancel of AppUpdateProgressDialog, exitApp");
                ((RouterApplication) ((Activity) context).getApplication()).exitApp();
            }
        }
    }
}
