/*
 * Puts focus and the soft keyboard on the first empty login field; nothing happens when both
 * fields hold text.
 */
package com.letv.router.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginFocusRunnable implements Runnable {
    final LoginActivity activity;

    LoginFocusRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String name = activity.nameEdit.getText().toString();
        String password = activity.pwdEdit.getText().toString();
        View view = null;
        if(TextUtils.isEmpty(password)) {
            view = activity.pwdEdit;
        }
        // Checked after the password so that an empty name wins: with both fields empty, focus
        // goes to the name field.
        if(TextUtils.isEmpty(name)) {
            view = activity.nameEdit;
        }
        if(view != null) {
            view.requestFocus();
            ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(view, 0);
        }
    }

}
