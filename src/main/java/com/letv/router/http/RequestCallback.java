/*
 * Receives the outcome of a request; every method gets the request code it was built with.
 */
package com.letv.router.http;

public interface RequestCallback {
	void onRequestStart(int requestCode);
	void onRequestSuccess(int requestCode, String jsonData);
	void onRequestError(int requestCode, int responseCode, int errno, String errmsg);
	void onRequestCancel(int requestCode);
}
