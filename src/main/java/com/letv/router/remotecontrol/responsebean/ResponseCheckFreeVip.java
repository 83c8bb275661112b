/*
 * Response whose result stays null until assigned; it holds an integer VIP status, a long time,
 * and the class defines three status codes from 0 to 2.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseCheckFreeVip extends ResponseHeaderBean {
	public ResponseCheckFreeVip(String error, int status) {
		super(error, status);
	}

	public static int FREE_VIP_AVAILABLE = 0;
	public static int FREE_VIP_USED = 1;
	public static int FREE_VIP_UNAVAILABLE = 2;

	public FreeVipData result;

	public class FreeVipData {
		public FreeVipData() {
		}

		public int freeVipStatus;
		public long freeVipTime;
	}
}
