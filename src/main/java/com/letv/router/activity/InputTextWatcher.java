/*
 * Enforces InputBaseActivity's input pattern on one EditText. Before each change it saves the
 * current text, minus spaces, as the last valid value. After the change it strips spaces and rolls
 * back to that value if the new text fails the pattern. The activity's restoringText flag marks
 * the one nested callback pass that the rollback's setText triggers, so that pass is not checked
 * again.
 */
package com.letv.router.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.letv.router.cache.CommonUtil;

class InputTextWatcher implements TextWatcher {

	final InputBaseActivity inputActivity;

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
		if (!inputActivity.restoringText) {
			inputActivity.lastValidText = sequence.toString().trim()
					.replace(" ", "");
			if (inputActivity.getInputPattern() != null) {
				boolean matches = CommonUtil.matchesInputPattern(
						inputActivity.lastValidText,
						inputActivity.getInputPattern());
				// A saved value that already fails the pattern is replaced with "", so a later
				// rollback clears the field.
				if (!matches && inputActivity.lastValidText.length() > 0) {
					inputActivity.lastValidText = "";
				}
			}
		}
		inputActivity.cursorPosition = editText.getSelectionStart();
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
		// Delete invalid space key input
		if (sequence.toString().contains(" ")) {
			String tempStr = sequence.toString().trim().replace(" ", "");
			// Stripped text is written back only when it is empty or matches the pattern; setText
			// then re-enters this watcher with the cleaned text.
			if (tempStr.equals("")
					|| (inputActivity.getInputPattern() != null && CommonUtil
							.matchesInputPattern(tempStr,
									inputActivity.getInputPattern())
							&& tempStr.length() > 0)) {
				editText.setText(tempStr);
				editText.setSelection(tempStr.length());
				editText.invalidate();
			}
		}
		inputActivity.onInputChanged(editText, sequence);

		if (!inputActivity.restoringText) {
			String tempStr = sequence.toString().trim().replace(" ", "");
			if (inputActivity.getInputPattern() != null) {
				boolean matches = CommonUtil.matchesInputPattern(tempStr,
						inputActivity.getInputPattern());
				if (!matches && tempStr.length() > 0) {
					// The flag is set before setText: the nested beforeTextChanged skips saving,
					// and the nested onTextChanged takes the else branch and clears the flag. For
					// example, with a pattern accepting only digits, "12" typed into "12a" returns
					// to "12" with the cursor at 2.
					inputActivity.restoringText = true;
					editText
							.setText(inputActivity.lastValidText);
					editText
							.setSelection(inputActivity.lastValidText.length());
					editText.invalidate();
				}
			}

		} else {
			inputActivity.restoringText = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private EditText editText;

	public InputTextWatcher(InputBaseActivity inputActivity,
			EditText editText, boolean isPwdText) {
		this.inputActivity = inputActivity;
		this.editText = editText;
		if (isPwdText) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			editText.setTypeface(Typeface.DEFAULT);
		}
	}
}
