/*
 * Base activity for the router screens. onCreate gets the login and bind singletons and runs the
 * subclass init hooks. onResume posts a delayed connectivity check and registers a receiver for
 * the app's broadcasts, and onPause unregisters it and hides the network error dialog. The
 * receiver calls back into methods here that show dialogs, clear login data or start the router
 * service, with one boolean extra for each command. isActive, true between onResume and onPause,
 * decides which dialogs may appear.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;

import com.letv.router.R;
import com.letv.router.RouterApplication;
import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.dialog.CommonDialogFragment;
import com.letv.router.dialog.DialogType;
import com.letv.router.dialog.PopupDialog;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.http.RequestCallback;
import com.letv.router.login.LoginStatus;
import com.letv.router.login.LoginStatusManager;
import com.letv.router.login.RouterBindManager;
import com.letv.router.service.LetvRouterService;

public abstract class RouterBaseActivity extends Activity implements
		RequestCallback {

	/**
	 * True only between onResume and onPause. The network error, unauthorized, need guide, bind,
	 * update and signal prompts are shown only while it is set.
	 */
	protected boolean isActive = false;
	/**
	 * Set by the receiver when the update note dialog is shown and cleared by that dialog's
	 * button. While it is true, onDestroy dismisses the update progress dialog.
	 */
	protected boolean updateDialogShowing = false;
	/**
	 * Login state singleton, set in onCreate before the init hooks run.
	 */
	protected LoginStatusManager userSession = null;
	protected RouterBindManager routerConfig = null;
	/**
	 * Fragment loading dialog shared by showLoadingDialog and showProgress; null means none is
	 * held.
	 */
	protected CommonDialogFragment loadingDialog;
	/**
	 * A new receiver is created in each onResume and unregistered in onPause.
	 */
	private RouterBroadcastReceiver networkReceiver;
	/**
	 * Created in onCreate, so it posts to the main thread.
	 */
	private Handler handler;
	/**
	 * Built on the first show by showProgressDialog and then reused, so its cancel listener keeps
	 * the callback and task from that first call.
	 */
	private PopupDialog progressDialog;
	private PopupDialog gatewayPwdDialog;
	/**
	 * The receiver reads it to skip device id results while the dialog shows; its dismiss listener
	 * sets it back to null.
	 */
	protected PopupDialog bindRouterDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userSession = LoginStatusManager.getInstance(this);
		routerConfig = RouterBindManager.getInstance(this);
		Log.d("RouterBaseActivity", "isLogin --- > " + userSession.isLoggedIn());
		handler = new Handler();
		// The hooks run in this order: content, views, data, helpers, listeners. Fields that
		// initHelpers sets are still null while initData runs.
		initContent();
		initViews();
		initData();
		initHelpers();
		initListeners();
		RouterApplication app = (RouterApplication) getApplication();
		app.addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ResumeRefreshTask runs 200 ms later on the main thread. isActive is set at the end of
		// this method, so it is already true when the check runs and the check can show the error
		// dialog.
		handler.postDelayed(new ResumeRefreshTask(this), 200);
		registerNetworkReceiver();
		isActive = true;
	}

	@Override
	protected void onPause() {
		// isActive is cleared first, so anything that runs during or after the pause no longer
		// raises dialogs; the network error dialog is then hidden.
		isActive = false;
		DialogManager.showNetworkErrorDialog(this, false);
		unregisterNetworkReceiver();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the update progress dialog only when the update note dialog was shown and its
		// button was never pressed.
		if (updateDialogShowing) {
			DialogManager.dismissAppUpdateProgressDialog();
		}
	}

	/** Sets the content view before initViews finds the views; empty by default. */
	public void initContent() {
	}

	public abstract void initViews();

	public abstract void initData();

	public abstract void initListeners();

	public abstract void initHelpers();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar up button finishes this activity instead of navigating to a parent.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The request callbacks are empty here, and subclasses override the ones they need.
	 */
	@Override
	public void onRequestStart(int type) {
	}

	@Override
	public void onRequestSuccess(int type, String json) {
	}

	@Override
	public void onRequestError(int type, int errCode, int desc,
			String errorMsg) {
	}

	@Override
	public void onRequestCancel(int type) {
	}

	/**
	 * Shows the up arrow without the app icon; does nothing when the activity has no action bar.
	 */
	protected void setActionBarTitle(String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setTitle(title);
		}
	}

	/**
	 * Logs out and resets the stored device id and SSID to "" and the bind status to 0.
	 */
	public void clearLoginInfo() {
		userSession.logout();
		routerConfig.setCurrentDeviceId("");
		routerConfig.setCurrentSsid("");
		routerConfig.setBindStatus(0);
	}

	public boolean isNetworkConnected() {
		return HttpRequestManager.isNetworkAvailable((Context) this);
	}

	protected void handleNetworkChanged(int type) {
		RouterLog.debug("RouterBaseActivity", "handleNetworkChanged ---> type:"
				+ type);
		refreshNetworkState();
	}

	/**
	 * With no network, the error dialog is shown only while the activity is active. With a
	 * network, it is always hidden, even when the activity is paused.
	 */
	protected void refreshNetworkState() {
		if (!isNetworkConnected()) {
			if (isActive) {
				DialogManager.showNetworkErrorDialog(this, true);
			}
		} else {
			DialogManager.showNetworkErrorDialog(this, false);
		}
	}

	/**
	 * Unlike ExitToLoginListener, this opens the login screen without finishing the current
	 * activity.
	 */
	protected void gotoLogin() {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Handles the local device id result. It first hides the loading dialog. If an id was found,
	 * it opens the home page in bind mode with that id; if not, it opens the bind screen and
	 * always finishes this activity.
	 */
	protected void handleDeviceIdDetect(Intent intent) {
		showProgress(false);
		if (intent.getBooleanExtra("has_got_device_id", false)) {
			Intent homeIntent = new Intent(this, HomePageActivity.class);
			homeIntent.putExtra("bindRouter", true);
			homeIntent.putExtra("deviceId", intent.getStringExtra("device_id"));
			startActivity(homeIntent);
			// Compares exact class names, so only HomePageActivity itself stays alive; any other
			// screen, a subclass included, finishes.
			if (!this.getClass().getName().trim()
					.equals(HomePageActivity.class.getName())) {
				finish();
			}
		} else {
			startActivity(new Intent(this, BindRouterActivity.class));
			finish();
		}
	}

	/**
	 * Only ever hides: with show false and a resumed loading dialog, it dismisses that dialog.
	 * loadingDialog is set to null on every call, whatever show is, so the next showLoadingDialog
	 * builds a new fragment.
	 */
	protected void showProgress(boolean show) {
		RouterLog.debug("RouterBaseActivity", "showProgress, show:" + show);
		if (loadingDialog != null && !show) {
			if (loadingDialog.isResumed()) {
				loadingDialog.dismiss();
			}
		}
		loadingDialog = null;
	}

	protected void showLoadingDialog(boolean show, String msg, HttpRequest task) {
		// Does nothing while finishing, or when asked to hide with no dialog held. A fragment is
		// built only when none is held, and the message is updated on every call.
		if (!isFinishing() && (loadingDialog != null || show)) {
			if (loadingDialog == null)
				loadingDialog = new CommonDialogFragment(
						DialogType.LOADING_DIALOG, msg, task, null);

			loadingDialog.setMessage(msg);

			// Example: show true with a fragment not yet resumed calls show, and show false with a
			// resumed fragment dismisses it.
			if (show && !loadingDialog.isResumed()) {
				loadingDialog.show(getFragmentManager(), "LoadingDialog");
			} else if (loadingDialog.isResumed()) {
				loadingDialog.dismiss();
			}
		}
	}

	protected void showProgressDialog(boolean show, String msg,
			HttpRequest task, DialogCallback callback) {
		if (!isFinishing() && (progressDialog != null || show)) {
			if (progressDialog == null) {
				progressDialog = new PopupDialog(this);
				// Back can cancel it, which runs LoadingCancelListener, but a touch outside
				// cannot.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessageTextSize(
						TypedValue.COMPLEX_UNIT_SP, DialogManager.msgTextSize);
				progressDialog.setMessageHeight(getResources()
						.getDimensionPixelSize(R.dimen.popup_msg_textview_height));
				progressDialog.setProgressMargins(0, 0, 0, 0);
				progressDialog.setOnDismissListener(new DialogDismissListener(this));
				progressDialog.setOnKeyListener(new NoOpKeyListener(this));
				progressDialog.setOnCancelListener(new LoadingCancelListener(this,
						callback, task));
			}

			progressDialog.setProgressVisible(true);
			progressDialog.setMessage(msg);

			if (show && !progressDialog.isShowing()) {
				// Any exception from show is only logged, so a failed show does not stop the
				// caller.
				try {
					progressDialog.show();
				} catch (Exception e) {
					RouterLog.debug("RouterBaseActivity", "Exception :" + e);
				}
			} else if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Login data is cleared even when the activity is inactive; only the message dialog needs
	 * isActive. That dialog's button clears the login data again and opens the login screen.
	 */
	public void showUnauthorizedDialog() {
		if (!isFinishing()) {
			clearLoginInfo();
			RouterLog.debug("RouterBaseActivity",
					"popUnauthorizedAcountDialog ---> in");
			if (isActive) {
				DialogManager
						.showMessageDialog(this, getResources()
								.getString(R.string.unauthorized_error),
								false, new UnauthorizedLoginListener(this));
			}
		}
	}

	/**
	 * As in the unauthorized case, login data is cleared whatever isActive is, but the login
	 * screen and the toast appear only while the activity is active.
	 */
	public void showNeedGuideDialog() {
		if (!isFinishing()) {
			clearLoginInfo();
			RouterLog.debug("RouterBaseActivity",
					"showNeedGuideToast ---> in");
			if (isActive) {
				Intent intent = new Intent(RouterBaseActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ToastHelper.showToast(getApplicationContext(),
						R.string.need_guide_error);
			}
		}
	}

	/**
	 * Only type 1000 is handled. It always stops the router get in the service. While active, it
	 * also shows the bind dialog and resets the login status to LOGIN_NO_BIND, the stored device
	 * id, SSID, bind status and the free VIP flag. Other types are ignored.
	 */
	public void onNotifyChange(int arg, Intent intent) {
		switch (arg) {
		case 1000:
			stopRouterGet();
			if (isActive) {
				showBindRouterDialog(true, getResources().getString(
						R.string.no_bind_router));
				userSession.setLoginStatus(LoginStatus.LOGIN_NO_BIND);
				routerConfig.setCurrentDeviceId("");
				routerConfig.setCurrentSsid("");
				routerConfig.setBindStatus(0);
				PreferenceStore.setHasShownObtainFreeVip(this, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each of these service commands starts the router service with one boolean extra named after
	 * the command.
	 */
	protected void startRouterGet() {
		Intent intent = new Intent(RouterBaseActivity.this,
				LetvRouterService.class);
		intent.putExtra("start_get", true);
		RouterBaseActivity.this.startService(intent);
	}

	protected void stopRouterGet() {
		Intent intent = new Intent(RouterBaseActivity.this,
				LetvRouterService.class);
		intent.putExtra("stop_get", true);
		RouterBaseActivity.this.startService(intent);
	}

	protected void startLocalDetect() {
		RouterLog
				.debug("RouterBaseActivity", "startLocalDetectRouterId --> in.");
		Intent intent = new Intent(RouterBaseActivity.this,
				LetvRouterService.class);
		intent.putExtra("local_detect_router_id", true);
		RouterBaseActivity.this.startService(intent);
	}

	protected void getAdminToken() {
		Intent intent = new Intent(RouterBaseActivity.this,
				LetvRouterService.class);
		intent.putExtra("get_admin_token", true);
		RouterBaseActivity.this.startService(intent);
	}

	/**
	 * Called from the gateway password dialog's confirm button with the typed password.
	 */
	protected void localLogin(String psw) {
		Intent intent = new Intent(RouterBaseActivity.this,
				LetvRouterService.class);
		intent.putExtra("local_login", true);
		intent.putExtra("local_login_password", psw);
		RouterBaseActivity.this.startService(intent);
	}

	/**
	 * With show false, it dismisses and forgets any held dialog. With show true, a new dialog is
	 * built only when none is held or the held one is not showing, so a visible dialog is left as
	 * it is.
	 */
	private void showBindRouterDialog(boolean show, String msg) {
		if (!show) {
			if (bindRouterDialog != null) {
				bindRouterDialog.dismiss();
				bindRouterDialog = null;
			}
			return;
		}

		if (bindRouterDialog == null || !bindRouterDialog.isShowing()) {
			bindRouterDialog = new PopupDialog(this);
			bindRouterDialog.setMessage(msg);
			bindRouterDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP,
					DialogManager.msgTextSize);
			bindRouterDialog.setMessageHeight(getResources()
					.getDimensionPixelSize(R.dimen.popup_msg_textview_height));
			bindRouterDialog.setPositiveButton(R.string.bind_router_title,
					new LocalDetectConfirmListener(this));
			bindRouterDialog.setNegativeButton(R.string.action_exit,
					new ExitToLoginListener(this));
			// Not cancelable, so the user must choose bind or exit.
			bindRouterDialog.setCancelable(false);
			bindRouterDialog.setCanceledOnTouchOutside(false);
			bindRouterDialog
					.setOnDismissListener(new BindDialogDismissListener(this));

			// A new dialog clears the cached router info and broadcasts a home page update. On the
			// login and splash screens these steps still happen, but the dialog itself is not
			// shown.
			if (show && !bindRouterDialog.isShowing()) {
				RouterInfoData.getInstance().clear();
				Intent intent = new Intent("com.letv.router.UPDATE_HOMEPAGE");
				this.sendBroadcast(intent);
				// The dialog is not shown on the login and splash screens
				if (!this.getClass().getName().trim()
						.equals(LoginActivity.class.getName())
						&& !this.getClass().getName().trim()
								.equals(SplashActivity.class.getName())) {
					bindRouterDialog.show();
				}
			} else if (bindRouterDialog.isShowing()) {
				bindRouterDialog.dismiss();
			}
		}
	}

	protected void showGatewayPwdDialog(Context context, int msg) {
		RouterLog.debug("RouterBaseActivity",
				"showInputGateWayPwdDialog --> in.");
		// A new input dialog is created only when none is showing, so repeated local login
		// broadcasts do not stack dialogs.
		if (gatewayPwdDialog == null || !gatewayPwdDialog.isShowing()) {
			gatewayPwdDialog = DialogManager.createInputDialog(context, msg, "",
					R.string.action_exit, new GatewayPwdConfirmListener(this),
					new GatewayPwdExitListener(this), null);
			gatewayPwdDialog.show();
		}
	}

	private void registerNetworkReceiver() {
		networkReceiver =new RouterBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Each action added here has a matching branch in RouterBroadcastReceiver.onReceive, and
		// new actions need both.
		filter.addAction("com.letv.router.NETWORK_CHANGE");
		filter.addAction("com.letv.router.NOTIFY_CHANGE");
		filter.addAction("com.letv.router.ACTION_TOKEN_UNAUTHORIZED");
		filter.addAction("com.letv.router.ACTION_NEED_GUIDE");
		filter.addAction("com.letv.router.ACTION_APP_UPDATE");
		filter.addAction("com.letv.router.ACTION_GET_SIGNAL_STRENGTH");
		filter.addAction("com.letv.router.ACTION_LOCAL_DETECT_DEVICE_ID");
		filter.addAction("com.letv.router.ACTION_LOCAL_LOGIN");
		filter.addAction("com.letv.router.ACTION_LOCAL_TOKEN_UNAUTHORIZED");
		// From Android 13 the receiver is registered as not exported, so other apps' broadcasts
		// cannot reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(networkReceiver, filter);
		}
	}

	private void unregisterNetworkReceiver() {
		// Skips unregistering when no receiver was ever registered.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}
}
