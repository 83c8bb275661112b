/*
 * Confirm button handler of the gateway password dialog. It reads the typed password from the
 * EditText held as the dialog's tag and passes it to localLogin, which starts the login in the
 * router service.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.letv.router.dialog.PopupDialog;

class GatewayPwdConfirmListener implements DialogInterface.OnClickListener {
    final RouterBaseActivity activity;
    
    GatewayPwdConfirmListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PopupDialog gatewayPwdDialog = (PopupDialog) dialog;
        String password = ((EditText) (gatewayPwdDialog.getTag())).getText()
                .toString();
        activity.localLogin(password);
    }
}
