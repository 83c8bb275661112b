/*
 * Response whose result stays null until assigned and holds a VIP flag and the time as a string.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseGetVipTime extends ResponseHeaderBean {
	public ResponseGetVipTime(String error, int status) {
		super(error, status);
	}

	public VipTimeData result;

	public class VipTimeData {
		public VipTimeData() {
		}

		public boolean isVip;
		public String vipTime;
	}
}
