/*
 * Gives the URL edit area a highlight background while it has focus and refreshes the activity's
 * empty-state display at that moment. Losing focus passes resource 0, which removes the
 * background.
 */
package com.letv.router.activity;

import android.view.View;

import com.letv.router.R;

class URLFilterFocusListener implements android.view.View.OnFocusChangeListener {
    final URLFilterActivity activity;

    URLFilterFocusListener(URLFilterActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.urlEditLayout.setBackgroundResource(R.drawable.words_floor);
            activity.updateEmptyState();
        } else {
            activity.urlEditLayout.setBackgroundResource(0);
        }
    }
}
