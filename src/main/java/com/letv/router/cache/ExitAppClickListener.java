/*
 * Exits the app from a dialog button; it goes through getApplicationContext, so any Context works.
 */
package com.letv.router.cache;

import android.content.Context;
import android.content.DialogInterface;

import com.letv.router.RouterApplication;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    ExitAppClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((RouterApplication) context.getApplicationContext()).exitApp();
    }
}
