/*
 * Caches one device row's child views so that DeviceListAdapter.getView does not repeat
 * findViewById on recycled rows; the click listeners read the checkbox and childContent from it.
 */
package com.letv.router.view.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.view.LogoView;

final class DeviceViewHolder {
    /**
     * Set once in the constructor; the fields below are filled by getView right after
     * construction.
     */
    final DeviceListAdapter adapter;
    RelativeLayout groupContent;
    RelativeLayout content;
    LogoView logo;
    TextView deviceName;
    ImageView speedLimit;
    TextView downloadSpeed;
    Button mnpButton;
    CheckBox checkBox;

    Button actionButton;
    RelativeLayout childContent;

    DeviceViewHolder(DeviceListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
