/*
 * Turns a dialog's negative-button click into DialogCallback.onCancelled; a null callback makes
 * the click do nothing further.
 */
package com.letv.router.cache;

import android.content.DialogInterface;

class CallbackCancelClickListener implements DialogInterface.OnClickListener {
    private final DialogCallback callback;

    CallbackCancelClickListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancelled();
        }
    }
}
