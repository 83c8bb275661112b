/*
 * Request description used for feedback uploads, with separate base URL and path and 20 000 ms
 * connect and read timeouts by default.
 */
package com.letv.router.http;

import java.util.HashMap;

public class RequestSettings {
	public String url;
	public String path;
	public HashMap<String, Object> params;
	public Object body;
	public String contentType;
	public String method;
	public int requestCode;
	public int connectTimeout = 20 * 1000;
	public int readTimeout = 20 * 1000;
}
