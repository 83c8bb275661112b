/*
 * Dialog button handler for the upgrade screen: it opens the home page, then finishes the current
 * activity, whichever button index was clicked.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

class UpgradeDoHomeClickListener implements android.content.DialogInterface.OnClickListener {

    final UpgradeDoActivity activity;

    UpgradeDoHomeClickListener(UpgradeDoActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.launchActivity(HomePageActivity.class);
        activity.finish();
    }
}
