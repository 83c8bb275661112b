/*
 * Runs router upgrade queries on the Looper it is given. A message whose what is one of the
 * command codes becomes a remote request through HttpRequestManager, with this object as callback
 * and the same number as request code. Replies are parsed from JSON and posted to callbackHandler
 * with what set to the command code and obj to the parsed result. Failures are posted with what
 * 101 and obj holding the failed command code. Command 1030 polls itself every 500 ms while its
 * state is 0 or 1, and chains into 1016 once the state reaches 2.
 */
package com.letv.router.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.RouterUpgradeStatus;
import com.letv.router.remotecontrol.requestbean.RequestBean;

public class RouterUpgradeHandler extends Handler implements RequestCallback {

	private Context context;
	/**
	 * Receives every result; after release it is null and sendResult drops results silently.
	 */
	private Handler callbackHandler;
	/**
	 * Fetched lazily on the first command instead of in the constructor.
	 */
	private HttpRequestManager requestManager;

	public RouterUpgradeHandler(Context context, Looper looper, Handler callbackHandler) {
		super(looper);
		this.context = context;
		this.callbackHandler = callbackHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what is used; arg and obj of the incoming message are ignored, and unknown codes do
		// nothing.
		int msgType = msg.what;
		dispatchCommand(msgType);
	}

	private void dispatchCommand(int command) {
		switch (command) {
		// Router upgrade commands
		case 1016:
			RouterLog.debug("UpgradeRouterManager", "Router upgrade ---> Command is: getRouterUpgradeInfo");
			// Each case sends a RequestBean named after the command, using the same numeric code,
			// so onRequestSuccess can route the reply by requestCode.
			if (requestManager == null) {
				requestManager = HttpRequestManager.getInstance(context);
			}
			RequestBean upgradeInfoRequest = new RequestBean("getRouterUpgradeInfo");
			requestManager.sendRemoteRequest(1016, upgradeInfoRequest, this);
			break;
		case 1017:
			RouterLog.debug("UpgradeRouterManager", "Router upgrade ---> Command is: getRouterCurrentInfo");
			if (requestManager == null) {
				requestManager = HttpRequestManager.getInstance(context);
			}
			RequestBean currentInfoRequest = new RequestBean("getRouterCurrentInfo");
			requestManager.sendRemoteRequest(1017, currentInfoRequest, this);
			break;
		case 1018:
			RouterLog.debug("UpgradeRouterManager", "Router upgrade ---> Command is: getRouterUpgradeStatus");
			if (requestManager == null) {
				requestManager = HttpRequestManager.getInstance(context);
			}
			RequestBean upgradeStatusRequest = new RequestBean("getRouterUpgradeStatus");
			requestManager.sendRemoteRequest(1018, upgradeStatusRequest, this);
			break;
		case 1019:
			RouterLog.debug("UpgradeRouterManager", "Router upgrade ---> Command is: startRouterUpgrade");
			if (requestManager == null) {
				requestManager = HttpRequestManager.getInstance(context);
			}
			RequestBean startUpgradeRequest = new RequestBean("startRouterUpgrade");
			requestManager.sendRemoteRequest(1019, startUpgradeRequest, this);
			break;
		case 1030:
			RouterLog.debug("UpgradeRouterManager", "Router upgrade ---> Command is: getRouterUpgradeInfoStatus");
			if (requestManager == null) {
				requestManager = HttpRequestManager.getInstance(context);
			}
			RequestBean infoStatusRequest = new RequestBean("getRouterUpgradeInfoStatus");
			requestManager.sendRemoteRequest(1030, infoStatusRequest, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears queued commands and nulls callbackHandler, so any reply that still arrives is parsed
	 * but never delivered.
	 */
	public void release() {
		cancelPendingMessages();
		this.callbackHandler = null;
	}

	private void cancelPendingMessages() {
		removeMessages(1030);
		removeMessages(1016);
		removeMessages(1017);
		removeMessages(1018);
		removeMessages(1019);
	}

	/**
	 * Starting a request produces no message; only completions are reported.
	 */
	@Override
	public void onRequestStart(int requestCode) {

	}

	@Override
	public void onRequestSuccess(int requestCode, String jsonData) {
		RouterLog.debug("UpgradeRouterManager", "onRequestSuccess ---> requestCode:" + requestCode 
				+ ", data:" + jsonData);
		parseSuccessResponse(requestCode, jsonData);
	}

	@Override
	public void onRequestError(int requestCode, int responseCode, int errno,
			String errmsg) {
		RouterLog.debug("UpgradeRouterManager", "onRequestError ---> requestCode:" + requestCode 
				+ ", responseCode:" + responseCode + ", errmsg:" + errmsg);
		parseErrorResponse(requestCode, responseCode, errno);
	}

	/**
	 * A cancelled request posts nothing to callbackHandler.
	 */
	@Override
	public void onRequestCancel(int requestCode) {

	}

	/**
	 * The outer envelope is parsed first, and failure there reports 101 before any per-command
	 * handling.
	 */
	private void parseSuccessResponse(int requestCode, String data) {
		RouterDataBase rdb = null;
		Gson gson = new Gson();
		try {
			String result = data;
			// The raw reply goes through decodeUnicodeEscapes only when CommonUtil.isNewerVersion
			// returns true for 5.0.014S; otherwise it is parsed as received.
			if (CommonUtil.isNewerVersion("5.0.014S")) {
				result = CommonUtil.decodeUnicodeEscapes(data);
			}
			rdb = gson.fromJson(result, RouterDataBase.class);
		} catch (Exception e) {
			RouterLog.warn("UpgradeRouterManager", e);
		}
		if (rdb == null) {
			sendResult(callbackHandler, requestCode, 101); // JSON parse error.
			return;
		}
		switch (requestCode) {
		case 1016:
			RouterLog.debug("UpgradeRouterManager", "parseOnSuccessRemoteResponse ---> getRouterUpgradeInfo, result:" + rdb.result);
			try {
				// An empty result, or the literal text null, means no upgrade info: the caller
				// gets what 1016 with a null obj, which is distinct from the 101 error.
				if (TextUtils.isEmpty(rdb.result) || rdb.result.trim().equals("null")) {
					sendResult(callbackHandler, null, 1016);
					break;
				}
				RouterUpgradeInfo routerUpgradeInfo = gson.fromJson(rdb.result, RouterUpgradeInfo.class);
				sendResult(callbackHandler, routerUpgradeInfo, 1016);
			} catch (Exception e) {
				RouterLog.warn("UpgradeRouterManager", e);
				sendResult(callbackHandler, requestCode, 101); // JSON parse error.
			}
			break;
		case 1017:
			RouterLog.debug("UpgradeRouterManager", "parseOnSuccessRemoteResponse ---> getRouterCurrentInfo, result:" + rdb.result);
			RouterUpgradeInfo currentInfo = null;
			try {
				// An empty or blank result sends 1017 with a null obj. A null result makes trim
				// throw, and the catch reports that as 101.
				if (!rdb.result.trim().equals("")) {
					currentInfo = gson.fromJson(rdb.result,
							RouterUpgradeInfo.class);
				} else {
					sendResult(callbackHandler, null, 1017);
					break;
				}
			} catch (Exception e) {
				RouterLog.warn("UpgradeRouterManager", e);
				sendResult(callbackHandler, requestCode, 101); // JSON parse error.
				break;
			}
			sendResult(callbackHandler, currentInfo, 1017);
			break;
		case 1018:
			RouterLog.debug("UpgradeRouterManager", "parseOnSuccessRemoteResponse ---> getRouterUpgradeStatus, result:" + rdb.result);
			RouterUpgradeStatus status = null;
			try {
				// For upgrade status, a blank result counts as an error (101) rather than a null
				// payload, unlike 1016 and 1017.
				if (!rdb.result.trim().equals("")) {
					status = gson.fromJson(rdb.result,
							RouterUpgradeStatus.class);
				} else {
					sendResult(callbackHandler, requestCode, 101);
					break;
				}
			} catch (Exception e) {
				RouterLog.warn("UpgradeRouterManager", e);
				sendResult(callbackHandler, requestCode, 101); // JSON parse error.
				break;
			}
			sendResult(callbackHandler, status, 1018);
			break;
		case 1019:
			RouterLog.debug("UpgradeRouterManager", "parseOnSuccessRemoteResponse ---> startRouterUpgrade, result:" + rdb.result);
			// Starting an upgrade carries no payload: envelope status 0 means success (what 1019,
			// obj null), and any other status is reported as 101.
			if (rdb.status == 0) {
				sendResult(callbackHandler, null, 1019);
			} else {
				sendResult(callbackHandler, requestCode, 101);
			}
			break;
		case 1030:
			RouterLog.debug("UpgradeRouterManager", "parseOnSuccessRemoteResponse ---> getRouterUpgradeInfoStatus, result:" + rdb.result);
			// The result must be a plain integer string; a null or non-numeric result makes
			// parseInt throw and is reported as 101. Any state other than 0, 1 or 2 ends polling
			// without notifying callbackHandler.
			int state = -1;
			try {
				state = Integer.parseInt(rdb.result);
			} catch (NumberFormatException e) {
				RouterLog.warn("UpgradeRouterManager", e);
				sendResult(callbackHandler, requestCode, 101); // JSON parse error.
				break;
			}

			// States 0 and 1 poll again through this handler's own queue; each poll is a new
			// remote request, so with state 1 another 1030 request goes out 500 ms later.
			switch (state) {
			case 0:
				sendEmptyMessageDelayed(
						1030, 500);
				break;
			case 1:
				sendEmptyMessageDelayed(
						1030, 500);
				break;
			case 2:
				// State 2 chains straight into 1016, so the caller's next message is the upgrade
				// info (or 101), never a 1030 result.
				sendEmptyMessage(1016);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every transport or server error collapses to 101 with the request code as obj; responseCode
	 * and errno are not passed on.
	 */
	private void parseErrorResponse(int requestCode, int responseCode, int errno) {
		RouterLog.debug("UpgradeRouterManager", "parseOnErrorRemoteResponse ---> requestCode:" + requestCode);
		sendResult(callbackHandler, requestCode, 101);
	}

	/**
	 * Posts result as obj and type as what on the given handler's queue, and does nothing when
	 * that handler is null.
	 */
	public void sendResult(Handler callbackHandler, Object result, int type) {
		if (callbackHandler != null) {
			Message msg = callbackHandler.obtainMessage();
			msg.obj = result;
			msg.what = type;
			callbackHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps upgrade status codes 0 to 7 to localized strings; any other code, for example 8,
	 * returns an empty string.
	 */
	public static String getUpgradeStatusText(Context context, int status) {
		String statusText = new String();
		switch (status) {
		case 0:
			statusText = context.getResources().getString(
					R.string.upgrade_free);
			break;
		case 1:
			statusText = context.getResources().getString(
					R.string.upgrade_download);
			break;
		case 2:
			statusText = context.getResources().getString(
					R.string.upgrade_download_finish);
			break;
		case 3:
			statusText = context.getResources()
					.getString(R.string.upgrade_download_fail);
			break;
		case 4:
			statusText = context.getResources().getString(
					R.string.upgrade_verify);
			break;
		case 5:
			statusText = context.getResources().getString(
					R.string.upgrade_verify_finish);
			break;
		case 6:
			statusText = context.getResources().getString(
					R.string.upgrade_verify_fail);
			break;
		case 7:
			statusText = context.getResources().getString(
					R.string.upgrade_no_version);
			break;
		default:
			break;
		}
		return statusText;
	}
}
