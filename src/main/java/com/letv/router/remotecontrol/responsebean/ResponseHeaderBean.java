/*
 * Base holding the error text and integer status that the response classes pass through their
 * constructors.
 */
package com.letv.router.remotecontrol.responsebean;

public class ResponseHeaderBean {
	public String error;
	public int status;

	public ResponseHeaderBean(String error, int status) {
		this.error = error;
		this.status = status;
	}

}
