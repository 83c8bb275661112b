/*
 * Response holding the shared error and status plus a result created at construction, so it starts
 * non-null with every field zero.
 */
package com.letv.router.remotecontrol.responsebean;

public class CommunicateStatus extends ResponseHeaderBean {
	public CommunicateStatus(String error, int status) {
		super(error, status);
	}

	public LossRateItem result = new LossRateItem();

	public class LossRateItem {
		public LossRateItem() {
		}

		public int wanDropRate;
		public int wifiChannelStatus;
		public int wifiSignalStatus;
	}
}
