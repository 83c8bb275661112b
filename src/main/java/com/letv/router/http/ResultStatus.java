/*
 * Status holder that starts as code 0 with an empty message.
 */
package com.letv.router.http;

public class ResultStatus {
	public int code = 0;
	public String message = "";
}
