/*
 * Receives the outcome of a confirm dialog: one method per button, plus one for dismissal.
 */
package com.letv.router.cache;

public interface DialogCallback {
    void onConfirmed();
    void onCancelled();
    void onDismissed();
}
