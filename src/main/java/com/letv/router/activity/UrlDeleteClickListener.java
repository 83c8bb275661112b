/*
 * Removes one URL entry when its revealed delete area is tapped. The site is dropped from the
 * activity's site list and the row from items at the same position, and the parent-control data
 * receives the updated list. The list view is then refreshed and resized, Done is enabled or
 * disabled by the change check, and the empty state is updated.
 */
package com.letv.router.activity;

import android.view.View;

import com.letv.router.cache.RouterLog;

class UrlDeleteClickListener implements android.view.View.OnClickListener {
    final UrlListAdapter adapter;
    private final int position;

    UrlDeleteClickListener(UrlListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        // Both lists are cut at the same position, captured when the row was bound, so webSites
        // and items must share indexes.
        adapter.activity.webSites.remove(position);
        adapter.activity.parentData.setWebSite(adapter.activity.webSites);
        adapter.activity.items.remove(position);
        adapter.activity.urlAdapter.notifyDataSetChanged();
        adapter.activity.setListViewHeight(adapter.activity.urlList);
        RouterLog.debug("URLFilterActivity", "deleteHolder mInfoData.isChanged() " + adapter.activity.parentData.isChanged());
        // If parentData reports no change, Done is still enabled when the list differs
        // from lastWebSites.
        if (adapter.activity.parentData.isChanged()) {
            adapter.activity.setDoneEnabled(true);
        } else {
            boolean flag = !URLFilterActivity.sameElements(ParentControlActivity.lastWebSites, adapter.activity.webSites);
            adapter.activity.setDoneEnabled(flag);
        }
        RouterLog.debug("URLFilterActivity", (new StringBuilder("deleteHolder webSite ")).append(adapter.activity.webSites.size()).toString());
        adapter.activity.updateEmptyState();
    }
}
