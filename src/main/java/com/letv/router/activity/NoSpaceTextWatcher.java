/*
 * Removes spaces from a login field as they are typed and refreshes the login button after every
 * change. The cursor position before each change is stored on LoginActivity.
 */
package com.letv.router.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制空格输入监听器
 */
public class NoSpaceTextWatcher implements TextWatcher {

	final LoginActivity loginActivity;

	public NoSpaceTextWatcher(LoginActivity loginActivity, EditText editText) {
		this.loginActivity = loginActivity;
		this.editText = null;
		this.editText = editText;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
		loginActivity.cursorPosition = editText.getSelectionStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
		if (sequence.toString().contains(" ")) {
			String tempStr = sequence.toString().trim().replace(" ", "");
			// setText re-enters this watcher with the cleaned text, which has no space, so the
			// nested pass only refreshes the button. The cursor moves to the end; for example, "ab
			// c" becomes "abc" with the cursor at 3.
			editText.setText(tempStr);
			editText.setSelection(tempStr.length());
			editText.invalidate();
		}
		loginActivity.updateLoginButtonStatus();
	}

	protected EditText editText;

}
