/*
 * Response whose speed result stays null until assigned and is built from five integer figures.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseSpeedBean extends ResponseHeaderBean {

	public ResponseSpeedBean(String error, int status) {
		super(error, status);
	}

	public SpeedItem result;

	public class SpeedItem {
		/**
		 * The five int arguments are assigned in the order avg, max, min, current, total; nothing
		 * enforces min ≤ avg ≤ max.
		 */
		public SpeedItem(int avgSpeed, int maxSpeed, int minSpeed,
				int curSpeed, int totalData) {
			this.avgSpeed = avgSpeed;
			this.maxSpeed = maxSpeed;
			this.minSpeed = minSpeed;
			this.curSpeed = curSpeed;
			this.totalData = totalData;
		}

		public int avgSpeed;
		public int maxSpeed;
		public int minSpeed;
		public int curSpeed;
		public int totalData;
	}
}
