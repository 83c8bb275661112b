/*
 * Response whose result stays null until assigned and wraps a single admin token string.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseGetAdminToken extends ResponseHeaderBean {
	public ResponseGetAdminToken(String error, int status) {
		super(error, status);
	}

	public AdminToken result;

	public class AdminToken {
		public AdminToken() {
		}

		public String adminToken;
	}
}
