package com.letv.router.activity;

import android.content.DialogInterface;

/**
 * Returns to the home page and finishes this activity.
 */
class UpgradeDoHomeClickListenerSecond implements android.content.DialogInterface.OnClickListener {

    final UpgradeDoActivity activity;

    UpgradeDoHomeClickListenerSecond(UpgradeDoActivity upgradedoactivity) {
        super();
        activity = upgradedoactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.launchActivity(HomePageActivity.class);
        activity.finish();
    }
}
