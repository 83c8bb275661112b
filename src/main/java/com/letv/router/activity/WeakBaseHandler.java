/*
 * Loads URLs into a BaseWebViewActivity's WebView from messages posted to this handler. The
 * activity is held only weakly, so a queued message does not keep a closed activity alive. Once
 * the activity has been collected, message 0 is dropped.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.apache.http.util.TextUtils;

class WeakBaseHandler extends Handler {
	private final WeakReference<BaseWebViewActivity> host;

	WeakBaseHandler(BaseWebViewActivity activity) {
		host = new WeakReference<BaseWebViewActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseWebViewActivity theHost = host.get();
		switch (msg.what) {
		case 0:
			if (null != theHost) {
				String content = (String) msg.obj;
				// Only what 0 with a non-empty String in obj is loaded; an empty string is
				// skipped.
				if (!TextUtils.isEmpty(content))
					theHost.webView.loadUrl(content);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
