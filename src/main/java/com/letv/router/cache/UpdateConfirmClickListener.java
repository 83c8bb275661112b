/*
 * Starts an update when its button is clicked. The progress dialog is shown first so that progress
 * messages have a target, and the cancel flag is reset before the thread starts; otherwise the
 * loop would stop at its first chunk.
 */
package com.letv.router.cache;

import android.content.Context;
import android.content.DialogInterface;

import com.letv.router.entity.UpdateData;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final UpdateData updateData;

    UpdateConfirmClickListener(Context context, UpdateData updateData) {
        this.context = context;
        this.updateData = updateData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogManager.showAppUpdateProgressDialog(context, updateData);
        // Built on the click's thread, so status messages are processed on the UI thread.
        DownloadHandler handler = new DownloadHandler(context);
        DialogManager.downloadCancelled = false;

        DialogManager.startApkDownload(handler, updateData);
    }
}
