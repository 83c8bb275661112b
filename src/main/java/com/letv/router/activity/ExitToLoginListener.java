/*
 * Negative button handler of the bind router dialog that opens the login screen and finishes the
 * current activity, so the activity leaves the back stack.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ExitToLoginListener implements DialogInterface.OnClickListener {
    final RouterBaseActivity activity;
    
    ExitToLoginListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
