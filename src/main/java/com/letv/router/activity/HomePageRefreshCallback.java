/*
 * Dialog callback that asks the home activity to obtain the free VIP on confirm; dismiss and
 * cancel are ignored.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;

class HomePageRefreshCallback implements DialogCallback {
	final HomePageActivity activity;

	HomePageRefreshCallback(HomePageActivity homePageActivity) {
		activity = homePageActivity;
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onConfirmed() {
		activity.obtainFreeVip();
	}

	@Override
	public void onCancelled() {
	}
}
