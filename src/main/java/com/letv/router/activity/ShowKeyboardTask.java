/*
 * Runnable that asks the input method service, found through the field's context, to show the soft
 * keyboard for the given input field. SHOW_IMPLICIT marks the request as one the user did not make
 * explicitly.
 */
package com.letv.router.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardTask implements Runnable {
    final SpeedLimitedActivity activity;
    private final EditText inputField;
    
    ShowKeyboardTask(SpeedLimitedActivity activity, EditText inputField) {
        this.activity = activity;
        this.inputField = inputField;
    }
    
    @Override
    public void run() {
        ((InputMethodManager) inputField.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(inputField,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
