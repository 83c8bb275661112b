/*
 * Opens DeviceDetailsActivity for a tapped connected device and passes it both the device and its
 * index in the home page's device list.
 */
package com.letv.router.activity;

import android.os.Bundle;
import android.view.View;

import com.letv.router.entity.DeviceDetail;
import com.letv.router.listener.OnItemClickListener;

// 连接设备的点击事件处理.
class HomePageDeviceClickListener implements OnItemClickListener {
    final HomePageActivity activity;
    
    HomePageDeviceClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The device index comes from the clicked view's id, not the position argument; an id at
        // or past the list size, such as 3 with three devices, does nothing.
        int index = view.getId();
        if (index < activity.routerInfo.devices.size()) {
            DeviceDetail deviceDetail = activity.routerInfo.devices.get(index);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", deviceDetail);
            bundle.putInt("device_index", index);
            activity.startActivityWithExtras(DeviceDetailsActivity.class, bundle);
        }
    }
    
}
