/*
 * Caches a URL row's name text, delete button and delete holder, looked up once by id. The deleted
 * flag starts false; when it is set, the adapter inflates a fresh row instead of reusing this one.
 */
package com.letv.router.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.letv.router.R;

class UrlItemViewHolder {
    public TextView nameView;
    public boolean deleted;
    public ImageButton deleteButton;
    public ViewGroup deleteHolder;

    UrlItemViewHolder(View view) {
        nameView = (TextView) view.findViewById(R.id.url_name);
        deleteButton = (ImageButton) view.findViewById(R.id.url_delete_btn);
        deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        deleted = false;
    }
}
