/*
 * Hides the soft keyboard when the attached view is touched.
 */
package com.letv.router.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginTouchListener implements View.OnTouchListener {
    final LoginActivity activity;

    LoginTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
        if(isDown) {
            // Needs a focused view with a window token; without one, the touch is still consumed.
            if(activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        }
        // Reached only for events other than down, where isDown is false, so they go unconsumed.
        return isDown;
    }
}
