package com.letv.router.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Treats the IME "done" action (6) as a submit.
 */
class URLFilterEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final URLFilterActivity activity;

    URLFilterEditorActionListener(URLFilterActivity urlfilteractivity) {
        activity = urlfilteractivity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
        // Hides the soft keyboard before adding the URL. Returning true consumes the action, and
        // other actions return false so default handling still applies.
        if (actionId == 6) {
            InputMethodManager inputmethodmanager1 = (InputMethodManager) textview.getContext().getSystemService("input_method");
            if (inputmethodmanager1.isActive()) {
                inputmethodmanager1.hideSoftInputFromWindow(textview.getApplicationWindowToken(), 0);
            }
            activity.addUrlFromInput();
            return true;
        } else {
            return false;
        }
    }
}
