package com.letv.router.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.letv.router.RouterApplication;

/**
 * Runs when the update progress dialog closes by any route. It clears the shared dialog and sets
 * downloadCancelled, which stops the download thread and deletes the partial file, then exits the
 * app if the update is forced.
 */
class UpdateDismissListener implements DialogInterface.OnDismissListener {

    private final boolean exitAfterDismiss;
    private final Context context;

    UpdateDismissListener(boolean exitAfterDismiss, Context context) {
        this.exitAfterDismiss = exitAfterDismiss;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check makes this a no-op when another close path has already cleared the
        // dialog.
        if (DialogManager.progressDialog != null) {
            DialogManager.progressDialog.dismiss();
            DialogManager.progressDialog.cancel();
            DialogManager.progressDialog = null;

            DialogManager.downloadCancelled = true;

            if (exitAfterDismiss) {
                RouterLog.debug("DialogManager", "dismiss AppUpdateProgressDialog, exitApp");
                ((RouterApplication) ((Activity) context).getApplication()).exitApp();
            }
        }
    }
}
