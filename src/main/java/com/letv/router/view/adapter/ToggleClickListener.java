/*
 * Expands or collapses a device row's child panel, each time it is clicked, through the adapter's
 * showGroup and hideGroup.
 */
package com.letv.router.view.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final DeviceListAdapter adapter;
    final DeviceViewHolder holder;

    public ToggleClickListener(DeviceListAdapter adapter, DeviceViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The panel's visibility, not the checkbox, decides the direction, so the checkbox is
        // brought back in line with it on each click.
        if (holder.childContent.getVisibility() == View.VISIBLE) {
            adapter.hideGroup(holder.childContent, holder.checkBox);
        } else {
            adapter.showGroup(holder.childContent, holder.checkBox);
        }
    }
}
