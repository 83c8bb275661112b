/*
 * Redraws ProgressAlertDialog's counter and message text when notifyUpdate posts to it. It holds
 * the dialog only weakly, so a queued message does not keep a closed dialog alive.
 */
package com.letv.router.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ProgressHandler extends Handler {

    ProgressHandler(ProgressAlertDialog dialog) {
        super();
        dialogRef = new WeakReference<ProgressAlertDialog>(dialog);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ProgressAlertDialog dialog = dialogRef.get();
        if (dialog != null) {
            int progress = dialog.progressBar.getProgress();
            int max = dialog.progressBar.getMax();
            // Bar values are treated as bytes and divided by 1048576 to get megabytes. For
            // example, progress 3145728 of max 10485760 shows 3.00MB/10.00MB.
            double dProgress = (double) progress / (1024 * 1024);
            double dMax = (double) max / (1024 * 1024);

            if (dialog.format != null) {
                String format = dialog.format;
                dialog.progressNumberView.setText(String.format(format,
                        dProgress, dMax));
            } else {
                dialog.progressNumberView.setText("");
            }

            if (dialog.message != null) {
                dialog.progressPercentView.setText(dialog.message);
            } else {
                dialog.progressPercentView.setText("");
            }

        }

    }

    private final WeakReference<ProgressAlertDialog> dialogRef;
}
