/*
 * Confirm-dialog callback for the home page: confirming opens the download web page from the home
 * activity, while dismissing or cancelling does nothing.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.net.Uri;

import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.RouterLog;

class HomePageDownloadCallback implements DialogCallback {
    final HomePageActivity activity;

    HomePageDownloadCallback(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onConfirmed() {
        RouterLog.debug("HomePageActivity", "Go to download PlayerApp Web. Url=http://m.download.example/client/download.php");
        Uri uri = Uri.parse("http://m.download.example/client/download.php");
        // ACTION_VIEW with an http URI lets the system resolve an app that can display the page,
        // usually a browser.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCancelled() {
    }
}
