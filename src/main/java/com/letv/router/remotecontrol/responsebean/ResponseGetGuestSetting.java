/*
 * Response whose guest Wi-Fi result can be filled in one call through setResult instead of field
 * by field.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseGetGuestSetting extends ResponseHeaderBean {
	public ResponseGetGuestSetting(String error, int status) {
		super(error, status);
	}

	/**
	 * Replaces result with a new object on each call, so earlier references keep the old values; a
	 * null name is stored as given.
	 */
	public void setResult(boolean isGuestWifiEnable, String guestWifiName,
			boolean isGuestWifiNeedPwd) {
		result = new GuestSettingData();
		result.isGuestWifiEnable = isGuestWifiEnable;
		result.guestWifiName = guestWifiName;
		result.isGuestWifiNeedPwd = isGuestWifiNeedPwd;
	}

	public GuestSettingData result;

	public class GuestSettingData {
		public GuestSettingData() {
		}

		public boolean isGuestWifiEnable;
		public String guestWifiName;
		public boolean isGuestWifiNeedPwd;
	}
}
