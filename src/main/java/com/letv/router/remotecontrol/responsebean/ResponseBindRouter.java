/*
 * Wrapper with errno and errmsg whose data field nests a header-style response carrying a token
 * and an integer result.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseBindRouter {

	public RealResponseBindRouter data;
	public String errmsg;
	public int errno;

	public class RealResponseBindRouter extends ResponseHeaderBean {

		public RealResponseBindRouter(String error, int status) {
			super(error, status);
		}

		public String token;
		public int result;
	}
}
