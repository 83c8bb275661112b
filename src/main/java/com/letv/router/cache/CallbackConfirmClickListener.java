/*
 * Turns a dialog's positive-button click into DialogCallback.onConfirmed; a null callback makes
 * the click do nothing further.
 */
package com.letv.router.cache;

import android.content.DialogInterface;

class CallbackConfirmClickListener implements DialogInterface.OnClickListener {
    private final DialogCallback callback;

    CallbackConfirmClickListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onConfirmed();
        }
    }
}
