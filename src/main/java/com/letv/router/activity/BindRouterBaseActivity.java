/*
 * Base for activities that bind the signed-in account to a router. bindRouter stores the target
 * routerId, shows a loading dialog and asks for its bind status. Event 1002 then opens the
 * password dialog, whose listener starts the bind. BindRouterReceiver, registered between onStart
 * and onStop, turns the ACTION_BIND and ACTION_ROUTER_LIST broadcasts into success, error dialogs
 * and the outcome hooks. routerId and bindPending are package-private because that receiver and
 * the dialog listeners read and write them directly.
 */
package com.letv.router.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.login.LoginStatus;

public class BindRouterBaseActivity extends RouterBaseActivity {

	private final String TAG = "BindRouterBaseActivity";

	private BindRouterReceiver bindReceiver;
	/**
	 * The router being bound. The password listener passes it to startBindRouter, and the receiver
	 * looks for it in the returned router list.
	 */
	String routerId;
	/**
	 * The receiver sets this to true after a successful ACTION_BIND. Only while it is true is an
	 * ACTION_ROUTER_LIST broadcast taken as the answer to the bind.
	 */
	boolean bindPending = false;

	@Override
	protected void onStart() {
		RouterLog.debug(TAG, "onStart");
		super.onStart();
		// Registration follows the start/stop pair, so broadcasts sent while the activity is
		// stopped are not received.
		registerBindReceiver();
	}

	@Override
	protected void onStop() {
		RouterLog.debug(TAG, "onStop");
		super.onStop();
		unregisterBindReceiver();
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initHelpers() {

	}

	@Override
	public void initListeners() {

	}
	
	private void registerBindReceiver() {
		// A new receiver is made on every start. The field keeps only the latest one, which is the
		// one onStop unregisters.
		bindReceiver = new BindRouterReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.letv.router.ACTION_BIND");
		filter.addAction("com.letv.router.ACTION_ROUTER_LIST");
		registerReceiver(bindReceiver, filter);
	}
	
	private void unregisterBindReceiver() {
		if (bindReceiver != null) {
			unregisterReceiver(bindReceiver);
		}
	}

	/**
	 * Static bridge that lets the receiver call the private setBindRouter.
	 */
	static void applyBindRouter(BindRouterBaseActivity activity, String routerId) {
		activity.setBindRouter(routerId);
	}

	/**
	 * 绑定到指定的路由器
	 * 
	 * @param routerId
	 *            路由器ID
	 */
	private void setBindRouter(String routerId) {
		
		RouterLog.debug(TAG,"setBindRouter ---> routerId:"
				+ routerId);
		// A non-empty id marks the session LOGIN_NORMAL, stores the id and sets bind status 1. An
		// empty or null id resets to LOGIN_NO_BIND, clears the device id and sets status 0.
		if (!TextUtils.isEmpty(routerId)) {
			userSession.setLoginStatus(LoginStatus.LOGIN_NORMAL);
			routerConfig.setCurrentDeviceId(routerId);
			routerConfig.setBindStatus(1);
		} else {
			userSession.setLoginStatus(LoginStatus.LOGIN_NO_BIND);
			routerConfig.setCurrentDeviceId("");
			routerConfig.setBindStatus(0);
		}
	}

	@Override
	public void onNotifyChange(int eventId, Intent data) {
		super.onNotifyChange(eventId, data);
		int title = 0;
		switch (eventId) {
		// The titleRes extra picks the password dialog's title and defaults to
		// bind_local_router_confirm when absent.
		case 1002:
			title = data.getIntExtra("titleRes", R.string.bind_local_router_confirm);
			// In BindRouterActivity, the default title is swapped for input_gateway_pwd_title. Any
			// other title that was passed in is kept.
			if (title == R.string.bind_local_router_confirm 
					&& this.getClass().getName().trim().equals(BindRouterActivity.class.getName())) {
				title = R.string.input_gateway_pwd_title;
			}
			// HomePageActivity ignores the event while its bindRouterDialog is showing, so a
			// second dialog is not stacked on top of it.
			if (this.getClass().getName().trim().equals(HomePageActivity.class.getName()) 
					&& bindRouterDialog != null 
					&& bindRouterDialog.isShowing()) {
				return;
			}
			showBindDialog(this, title, false);
		// The 1002 case has no break and falls into default, which only breaks.
		default:
			break;
		}

	}

	public void bindRouter(String routerId) {
		// Cleared before the request, so no router list is taken as this bind's answer until a new
		// ACTION_BIND success sets it again.
		bindPending = false;
		this.routerId = routerId;
		showLoadingDialog(true, getResources().getString(R.string.binding_router), null);
		routerConfig.requestBindStatus(this.routerId);
	}

	protected void showBindDialog(Context context, int titleId, boolean isFromPublic) {
		// Builds new listeners on every call. isFromPublic only decides whether the password
		// listener shows the loading dialog after starting the bind.
		DialogManager.createInputDialog(context, titleId, "", R.string.action_cancel, new BindGatewayPwdListener(this, isFromPublic),
				new BindRetryListener(this), new BindCancelListener(this)).show();
	}

	/**
	 * Static entry points let the receiver open dialogs that are private to this class.
	 */
	static void showBindError(BindRouterBaseActivity activity) {
		activity.showBindErrorDialog();
	}

	private void showBindErrorDialog() {
		DialogManager.showMessageDialog(this, getResources().getString(R.string.bind_error), false, new BindErrorListener(this));
	}

	static void showOfflineError(BindRouterBaseActivity activity) {
		activity.showOfflineErrorDialog();
	}

	private void showOfflineErrorDialog() {
		DialogManager.showMessageDialog(this, getResources().getString(R.string.bind_offline_error), false, new BindOfflineListener(this));
	}

	protected void showMoreDeviceDialog(String userName) {
		String content;
		// An empty or null user name falls back to the generic other_letv_account text in the
		// message.
		if (TextUtils.isEmpty(userName)) {
			String otherAccount = getResources().getString(R.string.other_letv_account);
			content = getResources().getString(R.string.bind_more_device_error, otherAccount);
		} else {
			content = getResources().getString(R.string.bind_more_device_error, userName);
		}
		DialogManager.showMessageDialog(this, content, false, new BindMoreDeviceListener(this));
	}

	/**
	 * 绑定失败
	 */
	public void onBindFailed() {

	}

	/**
	 * 路由器已经被绑定
	 */
	public void onRouterAlreadyBound() {

	}

	/**
	 * BindRouterReceiver calls this after an empty or non-matching router list, a failed list
	 * request or an unrecognized bind errno. It does nothing here.
	 */
	public void onBindCancelled() {

	}
}
