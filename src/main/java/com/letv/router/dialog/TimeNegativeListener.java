/*
 * Cancel-button handler for TimePickerAlertDialog: calls the caller's listener, if set, with a
 * null dialog and 0, then dismisses the dialog.
 */
package com.letv.router.dialog;

import android.view.View;

class TimeNegativeListener implements View.OnClickListener {

    TimeNegativeListener(TimePickerAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (dialog.negativeListener != null) {

            dialog.negativeListener.onClick(null, 0);
        }

        if (dialog.dialog != null) {
            dialog.dialog.dismiss();
        }

    }

    final TimePickerAlertDialog dialog;
}
