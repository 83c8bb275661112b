/*
 * Handles a click on a row's MNP button: it collapses the row if it is expanded, then passes the
 * row's position to the adapter's callback.
 */
package com.letv.router.view.adapter;

import android.view.View;

class MnpButtonClickListener implements View.OnClickListener {
    private final int position;
    final DeviceListAdapter adapter;
    private final DeviceViewHolder holder;

    MnpButtonClickListener(DeviceListAdapter adapter, DeviceViewHolder holder, int position) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The checkbox state stands for expansion, so hideGroup runs only when the row is open;
        // the callback fires either way.
        if (holder.checkBox.isChecked()) {
            adapter.hideGroup(holder.childContent, holder.checkBox);
        }
        adapter.listener.onQosMnpClick(position);//MNP事件
    }
}
