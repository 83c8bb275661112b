/*
 * Button click handler for ProgressAlertDialog: runs the caller's listener, if any, with a null
 * dialog and 0, then always dismisses.
 */
package com.letv.router.dialog;

import android.view.View;

class ProgressButtonListener implements View.OnClickListener {

    ProgressButtonListener(ProgressAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.buttonListener != null) {
            dialog.buttonListener.onClick(null, 0);
        }
        dialog.dialog.dismiss();
    }

    final ProgressAlertDialog dialog;
}
