/*
 * Filters password input and controls the OK button of the input dialog. Spaces are stripped. Text
 * the input pattern rejects is rolled back to the last accepted value, with a toast. Because
 * setText calls this watcher again synchronously, DialogManager.pwdErrorShown makes that nested
 * call skip the check once and reset the flag. afterTextChanged decides whether OK is enabled.
 */
package com.letv.router.cache;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.letv.router.R;
import com.letv.router.dialog.PopupDialog;

import org.apache.http.util.TextUtils;

class PasswordTextWatcher implements TextWatcher {
    private final EditText editText;
    private final Context context;
    private final PopupDialog inputDialog;

    PasswordTextWatcher(EditText editText, Context context, PopupDialog inputDialog) {
        this.editText = editText;
        this.context = context;
        this.inputDialog = inputDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!DialogManager.pwdErrorShown) {
            // Saves the pre-edit text without spaces as the rollback target. If that text itself
            // fails the pattern, the target becomes empty, so a rollback clears the field.
            DialogManager.pwdPending = s.toString().trim().replace(" ", "");
            if (!CommonUtil.matchesInputPattern(DialogManager.pwdPending, "password")) {
                if (DialogManager.pwdPending.length() > 0) {
                    DialogManager.pwdPending = "";
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Removes pasted or typed spaces in place. For example, "ab c" becomes "abc" when the
        // stripped text passes the pattern or is empty; rewriting the field re-enters this
        // watcher.
        if (s.toString().contains(" ")) {
            String stripped = s.toString().trim().replace(" ", "");

            if (stripped.equals("")
                || CommonUtil.matchesInputPattern(stripped, "password") && stripped.length() > 0) {
                editText.setText(stripped);
                editText.setSelection(stripped.length());
                editText.invalidate();
            }
        }
        if (!DialogManager.pwdErrorShown) {
            String text = s.toString().trim().replace(" ", "");
            if (!CommonUtil.matchesInputPattern(text, "password")) {
                if (text.length() > 0) {
                    // The flag is raised before setText, so the nested change callback it causes
                    // lands in the else branch and only clears the flag.
                    DialogManager.pwdErrorShown = true;
                    DialogManager.pwdBuffer.append(DialogManager.pwdPending);
                    editText.setText(DialogManager.pwdPending);
                    editText.setSelection(DialogManager.pwdPending.length());
                    editText.invalidate();
                    ToastHelper.getInstance().showToast(context,
                        context.getString(R.string.pwd_manage_error_tips));
                }
            }
        } else {
            // Reached by the nested callback from a rollback; the next real edit is checked again.
            DialogManager.pwdErrorShown = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String changedText = s.toString().trim().replace(" ", "");
            String errorText = DialogManager.pwdBuffer.toString().trim().replace(" ", "");
            // An emptied field also forgets the restored text, so the buffer cannot keep OK
            // enabled.
            if (TextUtils.isEmpty(changedText) && (DialogManager.pwdBuffer.length() > 0)) {
                DialogManager.pwdBuffer.delete(0, DialogManager.pwdBuffer.length());
            }
            if (!TextUtils.isEmpty(changedText)) {
                if (CommonUtil.matchesInputPattern(changedText, "password")
                    || CommonUtil.matchesInputPattern(errorText, "password")) {
                    // OK stays enabled when the current text or the restored text passes the
                    // pattern. During a rollback that restored nothing it is disabled; empty text
                    // always disables it.
                    if (DialogManager.pwdErrorShown && TextUtils.isEmpty(errorText)) {
                        inputDialog.setPositiveEnabled(false);
                    } else {
                        inputDialog.setPositiveEnabled(true);
                    }
                } else {
                    inputDialog.setPositiveEnabled(false);
                }
            } else {
                inputDialog.setPositiveEnabled(false);
            }
        } else {
            inputDialog.setPositiveEnabled(false);
        }
    }
}
