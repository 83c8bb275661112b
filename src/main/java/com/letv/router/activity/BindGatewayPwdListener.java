/*
 * Reads the gateway password typed into the bind dialog and starts the bind for the activity's
 * current routerId. The request carries the login name, user name and account token saved in
 * PreferenceStore.
 */
package com.letv.router.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.dialog.PopupDialog;

class BindGatewayPwdListener implements DialogInterface.OnClickListener {
	final BindRouterBaseActivity activity;
	/**
	 * True only when the dialog was opened with isFromPublic. onNotifyChange passes false, so in
	 * that path no loading dialog is shown here.
	 */
	private final boolean showProgress;

	BindGatewayPwdListener(BindRouterBaseActivity bindRouterBaseActivity,
			boolean isFromPublic) {
		this.activity = bindRouterBaseActivity;
		this.showProgress = isFromPublic;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog must be a PopupDialog whose tag holds the password EditText. Any other dialog
		// or tag type throws a ClassCastException.
		EditText input = (EditText) ((PopupDialog) dialog).getTag();
		String password = input.getText().toString();
		RouterLog.debug("BindRouterBaseActivity", "showInputGateWayPwdDialog, password entered");
		String accountId = PreferenceStore.getLoginName(activity);
		String nickname = PreferenceStore.getUserName(activity);
		String accountToken = PreferenceStore.getAccountToken(activity);
		activity.routerConfig.startBindRouter(activity.routerId,
				password, accountId, nickname, accountToken);

		// The loading dialog appears only after the bind request has been started.
		if (showProgress) {
			activity.showLoadingDialog(true, 
					activity.getResources().getString(R.string.binding_router), null);
		}
	}
}
