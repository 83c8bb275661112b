/*
 * Holder pairing a MAC with a URL and a long date value.
 */
package com.letv.router.entity;

public class UrlCache {

	public String mac;
	public String url;
	public long date;

	public UrlCache(String mac, String url, long date) {
		this.mac = mac;
		this.url = url;
		this.date = date;
	}
}
