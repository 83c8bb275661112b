/*
 * Confirm handler for MoreActivity's popup that serves two actions, chosen at construction. Logout
 * resets the account views and returns to the login screen. Unbind starts an unbind request, whose
 * result MoreUnbindReceiver reports.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.letv.router.R;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.dialog.PopupDialog;
import com.letv.router.login.LoginStatusManager;

class MoreUnbindClickListener implements android.content.DialogInterface.OnClickListener {
    private final Drawable icon;
    private final boolean unbind;
    final MoreActivity activity;
    private final PopupDialog dialog;

    MoreUnbindClickListener(MoreActivity activity, PopupDialog popupdialog, boolean isUnbind, Drawable drawable) {
        this.activity = activity;
        dialog = popupdialog;
        unbind = isUnbind;
        icon = drawable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        if(!unbind) {
            // The logout path requires icon to be a BitmapDrawable; any other drawable fails the
            // cast.
            Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
            activity.avatarView.setImageBitmap(bitmap);
            activity.avatarView.setBackgroundDrawable(null);
            activity.logoutButton.setVisibility(View.INVISIBLE);
            activity.nicknameText.setText(R.string.letv_account_not_login);
            activity.switchToLoginActivity();
        } else if(LoginStatusManager.getInstance(activity).isLoggedIn()) {
            activity.showLoadingDialog(true, activity.getString(R.string.unbinding_router_dialog_message), activity.avatarRequest);
            activity.routerConfig.startUnbindRouter();
            PreferenceStore.setHasShownObtainFreeVip(activity, false);
        }
    }
}
