/*
 * Adds password-pattern checking on top of the space removal. A change that leaves non-empty text
 * failing the "password" pattern is rolled back to the text saved before it, and a tip toast is
 * shown.
 */
package com.letv.router.activity;

import android.text.Editable;
import android.widget.EditText;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.ToastHelper;

/**
 * 交易密码输入过滤
 */
public class PasswordTextWatcher extends NoSpaceTextWatcher {
	private boolean restoring = false;
	private String lastText;

	public PasswordTextWatcher(LoginActivity loginActivity, EditText editText) {
		super(loginActivity, editText);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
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
		super.beforeTextChanged(sequence, start, count, after);
		if (!restoring) {
			// Saved without spaces and never during a rollback, so the value kept is the text
			// before the rejected keystroke.
			lastText = sequence.toString().trim().replace(" ", "");
		}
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
		super.onTextChanged(sequence, start, before, count);
		if (!restoring) {
			String tempStr = sequence.toString().trim().replace(" ", "");
			if (!CommonUtil.matchesInputPattern(tempStr, "password")
					&& tempStr.length() > 0) {
				// Set before setText so the nested onTextChanged skips the check and clears the
				// flag through the else branch. For example, "ab" followed by a rejected character
				// returns to "ab" with the cursor at 2.
				restoring = true;
				editText.setText(lastText);
				editText.setSelection(lastText.length());
				editText.invalidate();
				ToastHelper.showToast(loginActivity.getApplicationContext(), R.string.pwd_manage_error_tips);
			}
		} else {
			restoring = false;
		}
	}

}
