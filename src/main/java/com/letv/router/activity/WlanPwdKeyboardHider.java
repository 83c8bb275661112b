/*
 * Hides the soft keyboard when run. It uses the password field's own context and window token, so
 * the field should still be attached to a window at that moment.
 */
package com.letv.router.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class WlanPwdKeyboardHider implements Runnable {

	final WlanPwdChangeActivity activity;

	WlanPwdKeyboardHider(WlanPwdChangeActivity wlanPwdChangeActivity, EditText pwdEt) {
		this.activity = wlanPwdChangeActivity;
		this.inputField = pwdEt;
	}

	private final EditText inputField;

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) inputField.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
	}

}
