/*
 * Handles the Done action on the URL input field. It hides the soft keyboard if the input method
 * is active, then asks the URL filter activity to add the typed URL and reports the action as
 * handled. Any other editor action returns false, so the default handling still runs.
 */
package com.letv.router.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class URLFilterEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final URLFilterActivity activity;

    URLFilterEditorActionListener(URLFilterActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) textview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(textview.getApplicationWindowToken(), 0);
            }
            activity.addUrlFromInput();
            return true;
        } else {
            return false;
        }
    }
}
