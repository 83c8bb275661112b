package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.RouterApplication;

class UpgradeDoLogoutClickListener implements android.content.DialogInterface.OnClickListener {

    final UpgradeDoActivity activity;

    UpgradeDoLogoutClickListener(UpgradeDoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The app exit runs before login is launched, then this activity finishes and the login is
     * cleared last.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        ((RouterApplication) activity.getApplication()).exitApp();
        activity.launchActivity(LoginActivity.class);
        activity.finish();
        activity.clearLoginInfo();
    }
}
