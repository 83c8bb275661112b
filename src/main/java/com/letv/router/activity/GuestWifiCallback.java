/*
 * Dialog callback for GuestWifiSettingActivity where confirming saves the guest Wi-Fi settings;
 * dismissing or cancelling leaves them unsaved.
 */
package com.letv.router.activity;

import com.letv.router.cache.DialogCallback;

class GuestWifiCallback implements DialogCallback {
    final GuestWifiSettingActivity activity;
    
    GuestWifiCallback(GuestWifiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onConfirmed() {
        activity.saveGuestSettings();
    }

    @Override
    public void onCancelled() {
    }

}
