/*
 * Applies app-upgrade check results on the main thread. Codes 0, 4 and 5 restore the plain more
 * icon and clear appUpgradable, and 4 and 5 also log a server or client failure. Code 7 sets the
 * option_menu_more icon and marks appUpgradable. Each handled code calls invalidateOptionsMenu so
 * the menu is rebuilt with the new state.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;

import java.lang.ref.WeakReference;

/**
 * Keeps appUpgradable and the "more" menu icon in step with app-upgrade results. Each case needs the
 * activity; the icon is set only when the menu item exists, else onCreateOptionsMenu picks it later.
 */
class HomePageMenuHandler extends Handler {
	/**
	 * Weak, so queued upgrade results do not keep a finished activity alive.
	 */
	private final WeakReference<HomePageActivity> activityRef;

	HomePageMenuHandler(HomePageActivity homePageActivity) {
		activityRef = new WeakReference<>(homePageActivity);
	}

	@Override
	public void handleMessage(Message message) {
		HomePageActivity activity = activityRef.get();
		// Every message is logged, including codes no case handles and messages arriving after the
		// activity is gone.
		RouterLog.debug("HomePageActivity", (new StringBuilder()).append("what:").append(message.what).toString());
		switch (message.what) {
		default:
			break;

		case 0:
			if (activity != null) {
				if (activity.moreMenuItem != null) activity.moreMenuItem.setIcon(R.drawable.more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = false;
			}
			break;

		case 4:
			if (activity != null) {
				RouterLog.error("HomePageActivity", (new StringBuilder()).append("UPDATE_FAIL_SERVER ").append(
						activity.getString(R.string.update_fail_server)).toString());
				if (activity.moreMenuItem != null) activity.moreMenuItem.setIcon(R.drawable.more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = false;
			}
			break;

		case 5:
			if (activity != null) {
				RouterLog.error("HomePageActivity", (new StringBuilder()).append("UPDATE_FAIL_CLIENT ").append(
						activity.getString(R.string.update_fail_client)).toString());
				if (activity.moreMenuItem != null) activity.moreMenuItem.setIcon(R.drawable.more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = false;
			}
			break;

		case 7:
			if (activity != null) {
				RouterLog.debug("HomePageActivity", "UPDATE_HAVE_NEW");
				if (activity.moreMenuItem != null) activity.moreMenuItem.setIcon(R.drawable.option_menu_more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = true;
			}
			break;
		}
		// The message is passed on to the base Handler for every code, handled or not.
		super.handleMessage(message);
	}
}
