/*
 * Button handler of the unauthorized message dialog that clears the login info and opens the login
 * screen. Unlike ExitToLoginListener, it leaves the current activity in place.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.content.Intent;

class UnauthorizedLoginListener implements DialogInterface.OnClickListener {
    final RouterBaseActivity activity;
    
    UnauthorizedLoginListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearLoginInfo();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
