package com.letv.router.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that handles nothing: returning false leaves every key, back included, to
 * the dialog's default handling.
 */
class LoginKeyListener implements android.content.DialogInterface.OnKeyListener {
    final LoginActivity activity;

    LoginKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

}
