/*
 * Reloads a device's logo when a broadcast arrives. The URL cached for the device's MAC address is
 * loaded into the activity's logo ImageView through ImageCache.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.login.ImageCache;

class DeviceLogoReceiver extends BroadcastReceiver {
	
	final DeviceDetailsActivity activity;
	
	public DeviceLogoReceiver(DeviceDetailsActivity deviceDetailsActivity) {
		this.activity = deviceDetailsActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing happens until the activity has a logoUrlCache, and a device with no cached URL
		// keeps its current image.
		if (activity.logoUrlCache != null) {
			String logoUrl = activity.logoUrlCache.getLogoUrl(activity.device.macAddr);
			if(logoUrl != null){
				ImageCache.getInstance(activity).loadBitmap(activity.logoView.getLogoIv(), logoUrl);
			}
		}
	}
	
}
