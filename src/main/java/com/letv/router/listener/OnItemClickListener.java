package com.letv.router.listener;

import android.view.View;

/**
 * The interface of item click events.
 */
public interface OnItemClickListener {
    /**
     * index is whatever the caller passes. Implementations may instead read the view's id.
     */
    void onItemClick(View view, int index);
}
