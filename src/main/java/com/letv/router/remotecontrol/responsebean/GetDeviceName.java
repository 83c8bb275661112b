/*
 * Response whose result list is an empty ArrayList at construction, ready to receive name entries.
 */
package com.letv.router.remotecontrol.responsebean;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceName extends ResponseHeaderBean {
	public GetDeviceName(String error, int status) {
		super(error, status);
	}

	public List<DeviceName> result = new ArrayList<DeviceName>();

	/**
	 * Inner, non-static class: creating a DeviceName requires an enclosing GetDeviceName instance.
	 */
	public class DeviceName {
		public DeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

		public String deviceName;
	}
}
