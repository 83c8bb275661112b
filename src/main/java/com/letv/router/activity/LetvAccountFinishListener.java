/*
 * Dialog callback that closes LetvAccountActivity when the dialog is cancelled or dismissed;
 * confirming does nothing by itself.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;

class LetvAccountFinishListener implements DialogCallback {
    final LetvAccountActivity activity;

    LetvAccountFinishListener(LetvAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled() {
        activity.finish();
    }

    @Override
    public void onConfirmed() {
    }

    @Override
    public void onDismissed() {
        activity.finish();
    }
}
