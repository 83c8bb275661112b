/*
 * Response whose WLAN result stays null until assigned, holding an SSID and three boolean flags.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseGetWlanSetting extends ResponseHeaderBean {
	public ResponseGetWlanSetting(String error, int status) {
		super(error, status);
	}

	public WlanSettingData result;

	public class WlanSettingData {
		public WlanSettingData() {
		}

		public boolean is24GEnable;
		public String SSID;
		public boolean is24GNeedPwd;
		public boolean isWifiRepeater;
	}
}
