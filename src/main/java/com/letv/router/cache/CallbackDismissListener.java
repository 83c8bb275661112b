/*
 * Forwards a dialog's dismissal to DialogCallback.onDismissed; a null callback is ignored.
 */
package com.letv.router.cache;

import android.content.DialogInterface;

class CallbackDismissListener implements DialogInterface.OnDismissListener {
    private final DialogCallback callback;

    CallbackDismissListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismissed();
        }
    }
}
