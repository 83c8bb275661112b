/*
 * Shows or masks the password when the toggle changes, through DialogManager.setPasswordVisible,
 * and keeps the cursor where it was.
 */
package com.letv.router.cache;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ToggleButton toggleButton;
    private final EditText passwordEditText;

    PasswordToggleListener(ToggleButton toggleButton, EditText passwordEditText) {
        this.toggleButton = toggleButton;
        this.passwordEditText = passwordEditText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes from any other button; the cursor position is read before the
        // transformation changes.
        if (buttonView == toggleButton) {
            int location = passwordEditText.getSelectionStart();
            DialogManager.setPasswordVisible(passwordEditText, isChecked, location);
        }
    }
}
