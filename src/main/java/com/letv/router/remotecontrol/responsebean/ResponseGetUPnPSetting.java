/*
 * Response whose result stays null until assigned and wraps one boolean UPnP flag.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseGetUPnPSetting extends ResponseHeaderBean {

	public ResponseGetUPnPSetting(String error, int status) {
		super(error, status);
	}

	public UPnPSettingData result;

	public class UPnPSettingData {
		public UPnPSettingData() {
		}

		public boolean isUPnPEnable;
	}
}
