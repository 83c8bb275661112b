package com.letv.router.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the login from the password field's keyboard action.
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if(view.getId() == activity.pwdEdit.getId()) {
            activity.loginLetv();
        }
        // Returning true consumes the action for every field, including the name field, which does
        // not log in.
        return true;
    }

}
