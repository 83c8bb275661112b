/*
 * Response whose result is a static nested class, so it can be created without an enclosing
 * instance.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseUnbindRouter extends ResponseHeaderBean {
	public ResponseUnbindRouter(String error, int status) {
		super(error, status);
	}

	public UnbindResult result;

	public static class UnbindResult {

		public String errmsg;
		public String data;
		public int errno;
	}
}
