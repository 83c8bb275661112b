/*
 * Response whose result stays null until assigned and wraps only the 2.4G enable flag.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseSetWifiSleep extends ResponseHeaderBean {
	public ResponseSetWifiSleep(String error, int status) {
		super(error, status);
	}

	public WifiSleepBeanData result;

	public class WifiSleepBeanData {
		public WifiSleepBeanData() {
		}

		public boolean is24GEnable;
	}
}
