/*
 * Response whose Wi-Fi sleep result stays null until assigned, holding flags, a cycle type and
 * times.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseGetWifiSleep extends ResponseHeaderBean {
	public ResponseGetWifiSleep(String error, int status) {
		super(error, status);
	}

	public WifiSleepDataInfo result;

	public class WifiSleepDataInfo {
		public WifiSleepDataInfo() {
		}

		public boolean is24GEnable;
		public String cycleType;
		public boolean isWifiDormancy;
		/**
		 * Start and end times are kept as plain strings; this class checks no format.
		 */
		public String startTime;
		public String endTime;
	}
}
