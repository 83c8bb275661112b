/*
 * Handles a click on a device row's action button: it collapses that row's detail panel through
 * the adapter, then passes the row's position to the adapter's shared callback listener.
 */
package com.letv.router.view.adapter;

import android.view.View;

/**
 * Always collapses the row first, then passes the bound position to onSpeedLimitClick.
 */
class ActionButtonClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    private final int position;
    private final DeviceViewHolder holder;

    ActionButtonClickListener(DeviceListAdapter adapter, DeviceViewHolder holder, int position) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        // The position is fixed when getView binds the row, and getView makes a new listener on
        // each bind, so a recycled row reports its current position.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.hideGroup(holder.childContent, holder.checkBox);
        adapter.listener.onSpeedLimitClick(position);
    }
}
