/*
 * Saves the trimmed login name to preferences each time the name field loses focus, so the name is
 * stored without waiting for a login attempt.
 */
package com.letv.router.activity;

import android.view.View;

import com.letv.router.cache.PreferenceStore;

class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;
    

    LoginFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
        	String name = activity.nameEdit.getText().toString().trim();
        	PreferenceStore.setLoginName(activity, name);
        }
    }

}
