/*
 * Holds one filtered URL and the row view the adapter last bound it to.
 */
package com.letv.router.activity;

import com.letv.router.view.UrlListItemView;

public class UrlItem {

    public String url;
    public UrlListItemView itemView;
    final URLFilterActivity activity;

    public UrlItem(URLFilterActivity activity) {
        super();
        this.activity = activity;
    }
}
