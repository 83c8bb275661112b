/*
 * Object exposed to a WebView's JavaScript. Its show method parses an errorCode from a JSON
 * string, passes it to the activity's handleErrorCode on the UI thread, and logs both the code and
 * the raw data.
 */
package com.letv.router.activity;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.router.cache.RouterLog;

class JsErrorBridge {
	final BaseWebViewActivity webActivity;
	
	JsErrorBridge(BaseWebViewActivity activity) {
		this.webActivity = activity;
	}
	
	@JavascriptInterface
	public void show(String data) {
		// If data is not valid JSON or has no errorCode, the exception is only printed and code 0
		// is passed on.
		int errorCode = 0;
		try {
			JSONObject obj = new JSONObject(data);
			errorCode = obj.getInt("errorCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called on the JavaScript thread; the views change on the main thread.
		final int code = errorCode;
		webActivity.runOnUiThread(() -> webActivity.handleErrorCode(code));
		RouterLog.debug("BaseWebViewActivity", "webview errorCode:" + errorCode);
		RouterLog.debug("BaseWebViewActivity", "html data:" + data);
	}
}
