package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;

import java.lang.ref.WeakReference;

/**
 * Updates the "more" menu icon from app-upgrade results. Each case needs both the activity and the
 * menu item.
 */
class HomePageMenuHandler extends Handler {
	private final WeakReference<HomePageActivity> activityRef;

	HomePageMenuHandler(HomePageActivity homePageActivity) {
		activityRef = new WeakReference<>(homePageActivity);
	}

	@Override
	public void handleMessage(Message message) {
		HomePageActivity activity = activityRef.get();
		RouterLog.debug("HomePageActivity", (new StringBuilder()).append("what:").append(message.what).toString());
		// 0, 4 and 5 clear the upgrade mark (4 and 5 also log an error). 7 sets it. Other values
		// are only logged.
		switch (message.what) {
		default:
			break;

		case 0:
			if (activity != null && activity.moreMenuItem != null) {
				activity.moreMenuItem.setIcon(R.drawable.more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = false;
			}
			break;

		case 4:
			if (activity != null && activity.moreMenuItem != null) {
				RouterLog.error("HomePageActivity", (new StringBuilder()).append("UPDATE_FAIL_SERVER ").append(
						activity.getString(R.string.update_fail_server)).toString());
				activity.moreMenuItem.setIcon(R.drawable.more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = false;
			}
			break;

		case 5:
			if (activity != null && activity.moreMenuItem != null) {
				RouterLog.error("HomePageActivity", (new StringBuilder()).append("UPDATE_FAIL_CLIENT ").append(
						activity.getString(R.string.update_fail_client)).toString());
				activity.moreMenuItem.setIcon(R.drawable.more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = false;
			}
			break;

		case 7:
			if (activity != null && activity.moreMenuItem != null) {
				RouterLog.debug("HomePageActivity", "UPDATE_HAVE_NEW");
				activity.moreMenuItem.setIcon(R.drawable.option_menu_more);
				activity.invalidateOptionsMenu();
				activity.appUpgradable = true;
			}
			break;
		}
		super.handleMessage(message);
	}
}
