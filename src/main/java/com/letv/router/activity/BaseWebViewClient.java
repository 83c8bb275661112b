/*
 * Routes WebView navigation for a BaseWebViewActivity host. It decides which URLs stay in the view
 * and which go to other apps. It also keeps the host's navigation buttons, progress bars and error
 * view in step with page loads. Every callback reads or changes the host's package-private fields
 * and methods, so the host must set those up before loading starts. After each finished page, it
 * hands the page body to a JavaScript object named handler through a javascript: URL.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.letv.router.cache.RouterLog;

public class BaseWebViewClient extends WebViewClient {
	final BaseWebViewActivity host;

	protected BaseWebViewClient(BaseWebViewActivity activity) {
		this.host = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		host.loading = false;
		host.updateNavigationButtons();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Stays true on every path except about: URLs, so the WebView never follows a link on its
		// own. Own-site pages are loaded explicitly further down.
		boolean exit = true;
		RouterLog.debug("BaseWebViewActivity", "shouldOverrideUrlLoading ---> url:"
				+ url);
		if (url.startsWith("about:")) {
			exit = false;
		} else {
			if (url.startsWith("sms:")) {
				// For "sms:123", loc is 4 and the address becomes "123". A bare "sms:" has nothing
				// after the colon, so it falls through to the site check below.
				int loc = url.indexOf(":") + 1;
				if (loc < url.length()) {
					String numberString = url.substring(loc);
					Intent dial = new Intent(Intent.ACTION_VIEW);
					dial.setType("vnd.android-dir/mms-sms");
					dial.putExtra("address", numberString);
					host.startActivity(dial);
					return exit;
				}
			}
			// This also catches sms: URLs that have no number, which are handed to another app
			// through ACTION_VIEW.
			if (!host.isOwnSite(url)) {
				// Outside pages open in the browser, away from this view's JavaScript bridge.
				host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return exit;
			}
			// Own-site links are loaded into this same view, after navigation is enabled and the
			// buttons are refreshed.
			host.enableNavigation();
			host.updateNavigationButtons();
			view.loadUrl(url);
		}
		return exit;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Either bar may be absent, so each one is hidden only if it is set.
		if (host.progressBar != null) {
			host.progressBar.setVisibility(View.GONE);
		}
		if (host.loadProgressBar != null) {
			host.loadProgressBar.setVisibility(View.GONE);
		}
		host.updateNavigationButtons();
		// Relies on the page's window exposing an object named handler, which receives the whole
		// body HTML as a string.
		view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		RouterLog.debug("BaseWebViewActivity", "onReceivedError ---> errorCode:" + errorCode);
		RouterLog.debug("BaseWebViewActivity", "onReceivedError ---> description:" + description);
		RouterLog.debug("BaseWebViewActivity", "onReceivedError ---> failingUrl:" + failingUrl);
		// errorView has no null check, so the host must create it before any load can fail.
		host.errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed here, so the WebView's own back handling never runs
			// and history moves only through the host's goBack.
			host.goBack();
			return true;
		}
		return super.shouldOverrideKeyEvent(view, event);
	}
}
