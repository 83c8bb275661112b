/*
 * Cancel listener of the base activity's progress dialog. When the user cancels, either the
 * supplied callback handles the cancel or the dialog cancels itself; then the pending HTTP request
 * is cancelled if one was given.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.cache.DialogCallback;
import com.letv.router.http.HttpRequest;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final RouterBaseActivity activity;
    private final DialogCallback dialogCallback;
    private final HttpRequest requestTask;
    
    LoadingCancelListener(RouterBaseActivity activity,
            DialogCallback dialogCallback, HttpRequest requestTask) {
        this.activity = activity;
        this.dialogCallback = dialogCallback;
        this.requestTask = requestTask;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // When a callback is given, the dialog itself is not cancelled here, and the callback owns
        // that step.
        if (dialogCallback != null) {
            dialogCallback.onCancelled();
        } else {
            dialog.cancel();
        }
        if (requestTask != null) {
            requestTask.cancel(true);
        }
    }
}
