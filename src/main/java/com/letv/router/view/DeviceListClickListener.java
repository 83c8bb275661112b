package com.letv.router.view;

import android.view.View;

/**
 * Forwards clicks to the device list's tap listener.
 */
class DeviceListClickListener implements View.OnClickListener {
	final DeviceList deviceList;

	/**
	 * Constructs a <code>DeviceListClickListener</code>.
	 */
	DeviceListClickListener(DeviceList deviceList) {
		this.deviceList = deviceList;
	}

	@Override
	public void onClick(View view) {
		// Does nothing while no tap listener is set, and always passes 0 as the second argument.
		if (deviceList.tapListener != null)
			deviceList.tapListener.onItemClick(view, 0);
	}
}
