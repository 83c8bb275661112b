/*
 * Watches the feedback text and, after each edit, updates FeedbackActivity's send button and the
 * character counter in wordCountText. The two checks count differently: the button ignores line
 * breaks, while the counter includes them.
 */
package com.letv.router.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.letv.router.R;

public class FeedbackTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    public FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Line breaks are stripped for the button check only, so text made only of them counts as
        // empty; for example, "\n\n" gives 0 here but shows as "2/200".
        final int textLength = s.toString().replaceAll("\n", "").length();
        if (activity.sendButton != null) {
            // The button stays usable whenever the log checkbox is checked, so a log can be sent
            // with no text.
            if (textLength == 0 && !activity.logCheckBox.isChecked()) {
                activity.sendButton.setAlpha(0.5f);
                activity.sendButton.setClickable(false);
            } else {
                activity.sendButton.setAlpha(1.0f);
                activity.sendButton.setClickable(true);
            }
        }
        activity.wordCountText.removeTextChangedListener(this);
        int contentLength = s.toString().length();
        if (contentLength == 0) {
            activity.wordCountText.setText(R.string.feedback_content_length);
        } else {
            activity.wordCountText.setText(contentLength + "/200");
        }
    }
}
