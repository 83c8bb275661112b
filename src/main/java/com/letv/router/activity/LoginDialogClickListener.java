/*
 * Dialog button listener for LoginActivity whose click takes no action of its own.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class LoginDialogClickListener implements android.content.DialogInterface.OnClickListener {

    LoginDialogClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    final LoginActivity activity;
}
