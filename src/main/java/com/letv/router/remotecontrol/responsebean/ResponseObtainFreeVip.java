/*
 * Response whose result stays null until assigned and wraps one boolean telling whether the
 * request succeeded.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseObtainFreeVip extends ResponseHeaderBean {
	public ResponseObtainFreeVip(String error, int status) {
		super(error, status);
	}

	public ObtainSuccessData result;

	public class ObtainSuccessData {
		public ObtainSuccessData() {
		}

		public boolean obtainSuccess;
	}
}
