/*
 * Dialog callback for FeedbackActivity where only confirmation has an effect, which closes the
 * activity; dismissal and cancellation do nothing.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;

// 结束Activity.
class FeedbackFinishCallback implements DialogCallback {
    final FeedbackActivity activity;

    FeedbackFinishCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onConfirmed() {
        activity.finish();
    }

    @Override
    public void onCancelled() {
    }
}
