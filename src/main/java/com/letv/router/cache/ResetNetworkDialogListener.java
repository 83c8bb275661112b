/*
 * Clears DialogManager.networkErrorDialog on dismissal so showNetworkErrorDialog builds a new one
 * next time.
 */
package com.letv.router.cache;

import android.content.DialogInterface;

class ResetNetworkDialogListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogManager.networkErrorDialog = null;
    }
}
