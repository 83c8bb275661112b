/*
 * Keeps the app's current login state in memory, restores it from PreferenceStore when the manager
 * is built, and writes each change back. getInstance returns one shared manager, so callers that
 * go through it see the same status. A change made through setLoginStatus or logout is saved first
 * and then announced as a LOGIN_STATUS_CHANGE broadcast carrying the old and new values, limited
 * to this app's package. isLoggedIn and isOnline are read-only checks on the in-memory value.
 */
package com.letv.router.login;

import android.content.Context;
import android.content.Intent;

import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;

/**
 * 登录状态管理类
 */
public class LoginStatusManager {

	private final String TAG = "StatusManager";

	private Context context = null;

	private static LoginStatusManager instance = null;

	private LoginStatus status = LoginStatus.LOGOUT;

	public LoginStatusManager(Context context) {

		this.context = context.getApplicationContext();
		// The status is stored as an enum ordinal, so reordering LoginStatus changes what stored
		// values mean. A stored number that matches no constant leaves the default LOGOUT.
		int s = PreferenceStore.getAccountLoginStatus(this.context, LoginStatus.LOGOUT.ordinal());
		if (s == LoginStatus.LOGOUT.ordinal()) {
			status = LoginStatus.LOGOUT;
		} else if (s == LoginStatus.LOGIN_NORMAL.ordinal()) {
			status = LoginStatus.LOGIN_NORMAL;
		} else if (s == LoginStatus.LOGIN_LOCAL.ordinal()) {
			status = LoginStatus.LOGIN_LOCAL;
		} else if (s == LoginStatus.LOGIN_OFFLINE.ordinal()) {
			status = LoginStatus.LOGIN_OFFLINE;
		} else if (s == LoginStatus.LOGIN_NO_BIND.ordinal()) {
			status = LoginStatus.LOGIN_NO_BIND;
		}
	}

	public static LoginStatusManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoginStatusManager(context);
		}
		return instance;
	}

	/**
	 * 设置当前登录状态
	 * 
	 * @param loginStatus
	 *            待设置的登录状态
	 */
	public void setLoginStatus(LoginStatus loginStatus) {
		RouterLog.debug(TAG, "setCurrentLoginStatus status=" + loginStatus);
		// Setting the current status again does nothing: nothing is saved and no broadcast is
		// sent.
		if (status != loginStatus) {
			LoginStatus oldStatus = status;
			// The field must be updated before saveStatus, because saveStatus writes
			// status.ordinal() rather than its argument.
			status = loginStatus;
			saveStatus(loginStatus);
			Intent intent = new Intent("com.letv.router.LOGIN_STATUS_CHANGE");
			intent.putExtra("old", oldStatus);
			intent.putExtra("new", loginStatus);
			if (context != null) {
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * 获取当前登录状态
	 * 
	 * @return 当前登录状态
	 */
	public LoginStatus getLoginStatus() {
		return status;
	}

	/**
	 * 注销登录状态
	 */
	public void logout() {
		RouterLog.debug(TAG, "logout");
		setLoginStatus(LoginStatus.LOGOUT);
	}

	/**
	 * 判断当前是否处于登录状态(包含未绑定状态)
	 * 
	 * @return true-相应状态 false-非相应状态
	 */
	public boolean isLoggedIn() {
		// LOGIN_NO_BIND counts as logged in here, but isOnline excludes it.
		return status != LoginStatus.LOGOUT;
	}

	/**
	 * 判断当前是否处于正常、本地或离线登录状态
	 * 
	 * @return true-相应状态 false-非相应状态
	 */
	public boolean isOnline() {
		return status == LoginStatus.LOGIN_NORMAL || status == LoginStatus.LOGIN_LOCAL || status == LoginStatus.LOGIN_OFFLINE;
	}

	private void saveStatus(LoginStatus s) {
		if (s == LoginStatus.LOGOUT) {
			// Logging out wipes every stored preference; the LOGOUT ordinal is written back right
			// after.
			PreferenceStore.clearAll(context);
		} else if (s == LoginStatus.LOGIN_NO_BIND) {
			PreferenceStore.setCurrentDeviceId(context, "");
			PreferenceStore.setCurrentSsid(context, "");
		}
		PreferenceStore.setAccountLoginStatus(context, status.ordinal());
	}

	/**
	 * This clears the shared static, so the next getInstance builds a new manager that reloads the
	 * status from storage.
	 */
	public void resetInstance() {
		instance = null;
	}
}
