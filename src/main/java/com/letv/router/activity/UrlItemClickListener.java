/*
 * Handles a tap on a URL row's delete button. It closes every other visible row, then slides this
 * row left by the delete area's width to reveal the delete holder. Finally it turns on swiping for
 * the list.
 */
package com.letv.router.activity;

import android.view.View;

import com.letv.router.cache.RouterLog;

class UrlItemClickListener implements android.view.View.OnClickListener {
    final UrlListAdapter adapter;
    private final int position;
    private final UrlItemViewHolder holder;
    private final UrlItem item;

    UrlItemClickListener(UrlListAdapter adapter, int position, UrlItemViewHolder holder, UrlItem item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    public void onClick(View view) {
        int firstVisiblePosition = adapter.activity.urlList.getFirstVisiblePosition();
        int lastVisiblePosition = adapter.activity.urlList.getLastVisiblePosition();
        // The first visible position is saved here because the loop below advances
        // firstVisiblePosition itself.
        int firstChild = firstVisiblePosition;
        // The loop skips only this row's position and closes any other visible child; children
        // are counted from the first visible position.
        for (; firstVisiblePosition <= lastVisiblePosition; firstVisiblePosition++) {
            // getChildAt takes an index among the visible children, so the adapter position minus
            // the first visible position converts it. For example, with positions 5 to 8 visible,
            // they map to children 0 to 3.
            if (position != firstVisiblePosition && adapter.activity.urlList.getChildAt(firstVisiblePosition - firstChild) != null) {
                adapter.activity.urlList.closeOpenItem(adapter.activity.urlList.getChildAt(firstVisiblePosition - firstChild));
            }
        }

        RouterLog.debug("URLFilterActivity", (new StringBuilder("thisPosition ")).append(position).append(" holder.deleteHolder width ").append(holder.deleteHolder.getWidth()).toString());
        // Before layout the delete holder's width is 0, so deleteHolderWidth is the fallback scroll
        // distance.
        if (holder.deleteHolder.getWidth() != 0) {
            item.itemView.smoothScrollTo(holder.deleteHolder.getWidth(), 0);
        } else {
            item.itemView.smoothScrollTo(URLFilterActivity.deleteHolderWidth, 0);
        }
        adapter.activity.urlList.swipeEnabled = true;
    }
}
