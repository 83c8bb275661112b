package com.letv.router.cache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the Wi-Fi settings screen from the network error dialog.
 */
class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    WifiSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the Wi-Fi settings screen cannot be started, for example because no activity handles
        // it, the general settings screen opens instead.
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }
}
