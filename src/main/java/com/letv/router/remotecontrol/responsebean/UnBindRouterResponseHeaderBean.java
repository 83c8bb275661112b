/*
 * Response whose result is an empty ArrayList at construction, holding entries that each wrap one
 * string.
 */
package com.letv.router.remotecontrol.responsebean;

import java.util.ArrayList;
import java.util.List;

public class UnBindRouterResponseHeaderBean extends ResponseHeaderBean {
	public UnBindRouterResponseHeaderBean(String error, int status) {
		super(error, status);
	}

	public List<UpgradeResult> result = new ArrayList<UpgradeResult>();

	/**
	 * Non-static inner class, so each UpgradeResult must be created through an
	 * UnBindRouterResponseHeaderBean instance.
	 */
	public class UpgradeResult {
		public UpgradeResult(String resultset) {
			this.resultset = resultset;
		}

		public String resultset;
	}
}
