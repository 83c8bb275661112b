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
        String s = activity.nameEdit.getText().toString();
        String s1 = activity.pwdEdit.getText().toString();
        View view = null;
        if(TextUtils.isEmpty(s1)) {
            view = activity.pwdEdit;
        }
        if(TextUtils.isEmpty(s)) {
            view = activity.nameEdit;
        }
        if(view != null) {
            view.requestFocus();
            ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(view, 0);
        }
    }

}
