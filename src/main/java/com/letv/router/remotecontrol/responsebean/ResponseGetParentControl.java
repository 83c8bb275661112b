/*
 * Response whose parental-control result stays null until assigned, with time bounds held as
 * strings.
 */
package com.letv.router.remotecontrol.responsebean;

import java.util.List;

public class ResponseGetParentControl extends ResponseHeaderBean {
	public ResponseGetParentControl(String error, int status) {
		super(error, status);
	}

	public ParentControlData result;

	public class ParentControlData {
		public ParentControlData() {
		}

		public boolean isParentControl;
		public String limitType;
		public String controlStartTime;
		public String controlEndTime;
		/**
		 * The site list stays null until assigned; no empty list is created for it.
		 */
		public List<String> webSite;
	}
}
