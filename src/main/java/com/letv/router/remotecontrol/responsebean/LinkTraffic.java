/*
 * Response whose result list of speed entries starts as an empty ArrayList rather than null.
 */
package com.letv.router.remotecontrol.responsebean;

import java.util.ArrayList;
import java.util.List;

public class LinkTraffic extends ResponseHeaderBean {
	public LinkTraffic(String error, int status) {
		super(error, status);
	}

	public List<LinkTrafficItem> result = new ArrayList<LinkTrafficItem>();

	/**
	 * Non-static inner class, so each entry must be created through a LinkTraffic instance.
	 */
	public class LinkTrafficItem {
		public LinkTrafficItem(int linkspeed) {
			this.linkspeed = linkspeed;
		}

		public int linkspeed;
	}
}
