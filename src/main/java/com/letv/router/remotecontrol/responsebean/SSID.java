/*
 * Response whose result list of SSID entries starts as an empty ArrayList rather than null.
 */
package com.letv.router.remotecontrol.responsebean;

import java.util.ArrayList;
import java.util.List;

public class SSID extends ResponseHeaderBean {
	public SSID(String error, int status) {
		super(error, status);
	}

	public List<SSIDItem> result = new ArrayList<SSIDItem>();

	/**
	 * Non-static inner class, so each SSIDItem needs an enclosing SSID instance to be created.
	 */
	public class SSIDItem {
		public SSIDItem(String ssid) {
			this.ssid = ssid;
		}

		public String ssid;
	}
}
