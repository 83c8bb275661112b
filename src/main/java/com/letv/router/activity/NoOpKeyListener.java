/*
 * Key listener for the progress dialog that always returns false, so every key event, back
 * included, keeps its default dialog handling.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NoOpKeyListener implements DialogInterface.OnKeyListener {
    final RouterBaseActivity activity;
    
    NoOpKeyListener(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
