/*
 * Mutable field holder that HttpRequestManager fills per request and hands to HttpRequest; unset
 * fields stay null or 0.
 */
package com.letv.router.http;

import java.util.HashMap;

public class RequestParams {
	public String url;
	public Object body;
	public int requestCode;
	public String method;
	public String contentType;
	public HashMap<String, Object> queryParams;
	public HashMap<String, Object> formParams;
	public HashMap<String, Object> extraParams;
}
