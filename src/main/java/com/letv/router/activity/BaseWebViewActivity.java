/*
 * Hosts a WebView with back, forward and refresh buttons, two progress bars and a tap-to-retry
 * error panel for its subclasses. initData finds the views and must run before initListeners,
 * which applies the settings, registers JsErrorBridge as "handler" and installs the chrome and web
 * clients. Pages are loaded through loadUrlDelayed, which records the domain that isOwnSite
 * compares against and posts the url 300 ms later. The three enabled flags gate the buttons'
 * clicks apart from what the page history allows.
 */
package com.letv.router.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;

public abstract class BaseWebViewActivity extends RouterBaseActivity implements View.OnClickListener {
	protected boolean loading;
	/**
	 * Each flag is checked in onClick together with the WebView's own history, so a button does
	 * nothing while its flag is false even if it looks enabled.
	 */
	protected boolean backEnabled = true;
	protected boolean forwardEnabled = true;
	protected boolean refreshEnabled = true;
	protected WebView webView;
	protected LinearLayout errorView;
	protected ImageButton backButton;
	protected ImageButton forwardButton;
	protected ImageButton refreshButton;
	protected ProgressBar progressBar;
	protected ProgressBar loadProgressBar;
	private WeakBaseHandler urlHandler = new WeakBaseHandler(this);
	/** Domain of the page the screen opened (its host's last two labels); links elsewhere open in the browser. */
	private String siteDomain;

	/**
	 * Restores all three flags and buttons to enabled; updateNavigationButtons can later narrow
	 * back and forward to what the history allows.
	 */
	protected void enableNavigation() {
		backEnabled = true;
		forwardEnabled = true;
		refreshEnabled = true;
		forwardButton.setEnabled(true);
		backButton.setEnabled(true);
		refreshButton.setEnabled(true);
	}

	@Override
	public void initData() {
		backButton = (ImageButton) findViewById(R.id.back);
		forwardButton = (ImageButton) findViewById(R.id.go);
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		progressBar = (ProgressBar) findViewById(R.id.progress_load_pos);
		webView = (WebView) findViewById(R.id.webview);
		errorView = (LinearLayout) findViewById(R.id.load_failed_view);
		loadProgressBar = (ProgressBar) findViewById(R.id.load_probar);

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		// Uses webView and errorView, which stay null until initData has run.
		WebSettings webSettings = webView.getSettings();
		configureWebSettings(webSettings);
		webView.setBackgroundColor(Color.parseColor("#FBFBFB"));
		JsErrorBridge jsErrorBridge = new JsErrorBridge(this);
		webView.addJavascriptInterface(jsErrorBridge, "handler");
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setWebViewClient(new BaseWebViewClient(this));
		errorView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The back key closes the screen outright instead of stepping back through web history;
		// in-page back goes only through the back button.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		progressBar.setVisibility(View.VISIBLE);
		loadProgressBar.setVisibility(View.VISIBLE);
	}

	protected void loadUrlDelayed(String url) {
		String siteHost = Uri.parse(url).getHost();
		// Keeps the host's last two dot-separated labels: for "m.example.com" the inner
		// lastIndexOf finds the dot at index 1, so substring(2) gives "example.com". A host with
		// one dot or none, such as "example.com" or "localhost", is kept whole because the inner
		// search returns -1. A url with no host leaves siteDomain null.
		siteDomain = siteHost == null ? null : siteHost.substring(siteHost.lastIndexOf('.', siteHost.lastIndexOf('.') - 1) + 1);
		Message msg = urlHandler.obtainMessage();
		msg.what = 0;
		// The url travels as the message object under what 0, the same code that onDestroy
		// removes.
		msg.obj = url;
		urlHandler.sendMessageDelayed(msg, 300);
	}

	/** True for a page on the site the screen opened, which alone may reach the "handler" bridge. */
	final boolean isOwnSite(String url) {
		String linkHost = Uri.parse(url).getHost();
		// Both hosts must exist, and the match falls on label boundaries: with siteDomain
		// "example.com", "example.com" and "a.example.com" pass, but "badexample.com" fails for
		// lack of the leading dot. The result is false until loadUrlDelayed has set siteDomain.
		return linkHost != null && siteDomain != null
				&& (linkHost.equals(siteDomain) || linkHost.endsWith("." + siteDomain));
	}

	protected void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	final void updateNavigationButtons() {
		forwardButton.setEnabled(webView.canGoForward());
		backButton.setEnabled(webView.canGoBack());
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void configureWebSettings(WebSettings settings) {
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("GBK");
		settings.setLightTouchEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(false);
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String appCachePath = getDir("cache", MODE_PRIVATE).getPath();
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(appCachePath);
		settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
		settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			// Back and forward need both a history entry and their flag; refresh needs only its
			// flag.
			if (webView.canGoBack() && backEnabled) {
				webView.goBack();
			}
			break;
		case R.id.go:
			if (webView.canGoForward() && forwardEnabled) {
				webView.goForward();
			}
			break;
		case R.id.refresh:
			if (refreshEnabled) {
				errorView.setVisibility(View.GONE);
				webView.clearView();//删除旧的webView内容
				webView.reload();
				progressBar.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.load_failed_view:
			// Tapping the error panel always reloads, whatever refreshEnabled says.
			errorView.setVisibility(View.GONE);
			webView.clearView();//删除旧的webView内容
			webView.reload();
			progressBar.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void handleErrorCode(int errorCode) {
		RouterLog.debug("BaseWebViewActivity",
				"processErrorCode ---> errorCode:" + errorCode);
		// 1001 only shows the error panel; 1002 and 1004 also raise the unauthorized dialog; any
		// other code is logged and otherwise ignored.
		if (errorCode == 1001) {
			errorView.setVisibility(View.VISIBLE);
		} else if ((errorCode == 1002) || (errorCode == 1004)) {
			errorView.setVisibility(View.VISIBLE);
			showUnauthorizedDialog();
		}
	}

	@Override
	public void onDestroy() {
		// Drops a url still queued by loadUrlDelayed so it is not delivered after the screen is
		// destroyed.
		urlHandler.removeMessages(0);
		super.onDestroy();
	}
}
