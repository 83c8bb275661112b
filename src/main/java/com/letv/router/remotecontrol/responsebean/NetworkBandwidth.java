/*
 * Response holding an initially empty list of bandwidth entries, each built by an inner class.
 */
package com.letv.router.remotecontrol.responsebean;

import java.util.ArrayList;
import java.util.List;

public class NetworkBandwidth extends ResponseHeaderBean {
	public NetworkBandwidth(String error, int status) {
		super(error, status);
	}

	public List<NetworkBandwidthItem> result = new ArrayList<NetworkBandwidthItem>();

	public class NetworkBandwidthItem {
		/**
		 * Arguments are copied in the order latency, download, upload; swapping the two speeds at
		 * a call site still compiles, since all three are int.
		 */
		public NetworkBandwidthItem(int latency, int downloadspeed,
				int uploadspeed) {
			this.latency = latency;
			this.downloadspeed = downloadspeed;
			this.uploadspeed = uploadspeed;
		}

		public int latency;
		public int downloadspeed;
		public int uploadspeed;
	}
}
