/*
 * Connects a web view to its hosting activity. Page-load progress is copied straight into the
 * activity's progress bar, and a page request to close its window finishes the activity. Every
 * console message is reported as handled, so the web view does not pass it on.
 */
package com.letv.router.activity;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {
    final BaseWebViewActivity activity;

    protected ProgressWebChromeClient(BaseWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onProgressChanged(WebView webview, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

    public void onCloseWindow(WebView webview) {
        activity.finish();
    }

    public boolean onConsoleMessage(ConsoleMessage consolemessage) {
        return true;
    }
}
