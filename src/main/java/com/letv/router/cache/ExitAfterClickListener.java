/*
 * Wraps another click listener: it always runs that listener first, then exits the app when the
 * flag is set. The listener must not be null, and the context must be an Activity when exiting.
 */
package com.letv.router.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.letv.router.RouterApplication;

class ExitAfterClickListener implements DialogInterface.OnClickListener {
    private final DialogInterface.OnClickListener listener;
    private final boolean exitAfterClick;
    private final Context context;

    ExitAfterClickListener(DialogInterface.OnClickListener listener, boolean exitAfterClick,
        Context context) {
        this.listener = listener;
        this.exitAfterClick = exitAfterClick;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
        if (exitAfterClick) {
            RouterLog.debug("DialogManager", "click exitApp");
            ((RouterApplication) ((Activity) context).getApplication()).exitApp();
        }
    }
}
