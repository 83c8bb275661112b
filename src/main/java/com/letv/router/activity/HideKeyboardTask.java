/*
 * Runnable that hides the soft keyboard from the window the given input field belongs to. It finds
 * the input method service through the field's own context and passes flags 0, so no special hide
 * behavior is requested.
 */
package com.letv.router.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardTask implements Runnable {
    final SpeedLimitedActivity activity;
    private final EditText inputField;
    
    HideKeyboardTask(SpeedLimitedActivity activity, EditText inputField) {
        this.activity = activity;
        this.inputField = inputField;
    }
    
    @Override
    public void run() {
        ((InputMethodManager) inputField.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                inputField.getWindowToken(), 0);
    }
}
