/*
 * Callback of the signal strength prompt built by RouterBroadcastReceiver. Confirming opens the
 * signal strength screen from the receiver's activity, and dismissing or cancelling does nothing.
 */
package com.letv.router.activity;

import android.content.Intent;

import com.letv.router.cache.DialogCallback;

class SignalStrengthCallback implements DialogCallback {
    final RouterBroadcastReceiver receiver;
    
    SignalStrengthCallback(RouterBroadcastReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void onDismissed() {
    }
    
    @Override
    public void onConfirmed() {
        Intent intent = new Intent(receiver.activity,
                SignalStrengthActivity.class);
        receiver.activity.startActivity(intent);
    }
    
    @Override
    public void onCancelled() {
    }
}
