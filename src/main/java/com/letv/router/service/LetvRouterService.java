/*
 * Keeps the app's picture of one router current and runs router-side jobs in the background: a
 * polling loop, local router detection and login, router upgrade checks, a firmware upgrade with a
 * progress notification, and an app update check. onStartCommand reads boolean extras from the
 * start intent and starts one job. Each request is sent with this service as its RequestCallback,
 * so replies come back to onRequestSuccess or onRequestError keyed by request code. Poll replies
 * update the shared RouterInfoData, feed the online, offline and not-found counters, send update
 * broadcasts and schedule their own message again after RETRY_DELAY_MS. Together these make each
 * poll a loop that runs until stopPolling clears the polling flag and the handler.
 */
package com.letv.router.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.activity.UpgradeDoActivity;
import com.letv.router.login.LoginStatus;
import com.letv.router.login.LoginStatusManager;
import com.letv.router.login.LogoManager;
import com.letv.router.login.RouterBindManager;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.http.HttpUtil;
import com.letv.router.http.RequestCallback;
import com.letv.router.http.RouterUpgradeHandler;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterInfoData.RouterStatus;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.RouterUpgradeStatus;
import com.letv.router.entity.SignalStatus;
import com.letv.router.entity.UpdateData;
import com.letv.router.update.UpdateAppCheckTask;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DeviceListSorter;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.responsebean.ResponseGetAdminToken;
import com.letv.router.remotecontrol.responsebean.ResponseGetDeviceList;
import com.letv.router.remotecontrol.responsebean.ResponseGetSignalStrength;
import com.letv.router.remotecontrol.responsebean.ResponseGetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseSpeedBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so that every request sent with "this" reports back through the
 * callbacks below. Those callbacks choose their branch by request code alone.
 */
public class LetvRouterService extends Service implements RequestCallback {

    /**
     * Binder handed to clients that bind to this service.
     */
    private IBinder binder = new ServiceLocalBinder(this);

    /**
     * Filled lazily by each request method on first use; other paths call
     * HttpRequestManager.getInstance directly and do not touch this field.
     */
    private HttpRequestManager requestManager;

    /**
     * Empty on purpose: the service context is not usable until onCreate, so all context-dependent
     * fields are set there.
     */
    public LetvRouterService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance, created along with the service.
        return binder;
    }

    @Override
    public void onCreate() {
        RouterLog.debug("LetvRouterService", "onCreate");
        super.onCreate();
        // appContext is the service itself; the broadcast helpers and startRouterUpgrade use it,
        // so none of them may run before onCreate.
        appContext = LetvRouterService.this;
        routerInfo = RouterInfoData.getInstance();
        // routerInfo and loginManager are process-wide singletons; the polling code, the callbacks
        // and the status handlers all read and write them.
        loginManager = LoginStatusManager.getInstance(appContext);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        RouterLog.debug("LetvRouterService", "onDestroy");
        super.onDestroy();
        // stopPolling runs before routerInfo.clear, so pending poll messages are removed and the
        // loop is stopped before the shared data is emptied.
        stopPolling();
        routerInfo.clear();
        unregisterNetworkReceiver();
        // Both upgrade threads, the check thread and the progress thread, are stopped here as
        // well, so neither outlives the service.
        stopUpgradeThread();
        releaseUpgradeResources();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RouterLog.debug("LetvRouterService", "onStartCommand ---> intent:" + intent);

        // With START_STICKY the system may restart the service and pass a null intent; in that
        // case no job is started.
        if (intent != null) {
            final boolean stopGet = intent.getBooleanExtra("stop_get", false);
            final boolean startGet = intent.getBooleanExtra("start_get", false);
            final boolean checkRouterUpgradable = intent.getBooleanExtra("check_router_upgradable",
                    false);
            final boolean localDetectRouterId = intent.getBooleanExtra("local_detect_router_id", false);
            final boolean startUpdate = intent.getBooleanExtra("updateapp", false);
            final boolean getAdminToken = intent.getBooleanExtra("get_admin_token", false);
            final boolean localLogin = intent.getBooleanExtra("local_login", false);
            final boolean startRouterUpgrade = intent.getBooleanExtra("upgrade_router", false);

            // Only the first true flag in this order is acted on. For example, an intent that
            // carries both stop_get and start_get only stops polling.
            if (stopGet) {
                stopPolling();
            } else if (startGet) {
                startPolling();
            } else if (checkRouterUpgradable) {
                // The upgrade worker thread is created before the request is sent, so that the
                // 1016 reply can reach checkVersionCompatibility with a worker already in place.
                if (null == upgradeThread) {
                    initUpgradeThread();
                }
                getRouterUpgradeInfo();
            } else if (localDetectRouterId) {
                // Detection is sent with this service as callback; its reply is handled in the
                // 7001 branches of the callbacks.
                HttpRequestManager.getInstance(LetvRouterService.this).detectLocalRouter(LetvRouterService.this);
            } else if (startUpdate) {
                startAppUpdateCheck(getApplicationContext());
            } else if (getAdminToken) {
                getAdminToken();
            } else if (localLogin) {
                String localLoginPassword = intent.getStringExtra("local_login_password");
                // A missing or empty password sends nothing and broadcasts nothing, so the caller
                // gets no answer at all.
                if (!TextUtils.isEmpty(localLoginPassword)) {
                    // The reply comes back under code 7002 and is handled in the 7002 branches,
                    // with the user name fixed as "root".
                    HttpRequestManager.getInstance(getApplicationContext()).loginLocalRouter(7002, "root",
                            localLoginPassword, LetvRouterService.this);
                }
            } else if (startRouterUpgrade) {
                startRouterUpgrade(appContext, intent);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the null-intent check above is needed.
        return START_STICKY;
    }

    /**
     * Delay before each poll request is sent again, after a success and after an error alike, so
     * every loop runs about once per 7 seconds.
     */
    private final int RETRY_DELAY_MS = 7000;
    /**
     * Spacing between the first requests of a poll round; stopPolling and the other thread
     * shutdowns also use it as their join timeout.
     */
    private final int POLL_INTERVAL_MS = 500;
    /**
     * The check in handleRouterOnline uses a strict greater-than, so the status becomes ONLINE on
     * the third consecutive online result.
     */
    private final int routerOnlineThreshold = 2;
    /**
     * The check in handleRouterOffline uses greater-or-equal, so the status becomes OFFLINE on the
     * second consecutive offline error.
     */
    private final int routerOfflineThreshold = 2;
    /**
     * The check in handleServerNotFound uses a strict greater-than, so the status becomes
     * NOT_FOUND on the second consecutive retryable error.
     */
    private final int routerNotFoundThreshold = 1;

    /**
     * A non-null pollThread means a poll loop is running; startPolling relies on this to avoid
     * starting a second loop.
     */
    private HandlerThread pollThread;
    private WeakServiceMessageHandler pollHandler;
    /**
     * Checked by the poll reply branches, so a reply that arrives after stopPolling neither
     * updates data nor schedules the next request.
     */
    private boolean polling = false;

    UpdateData updateData;
    private final int upgradeRetryLimit = 1;
    Context appContext = null;
    RouterInfoData routerInfo;
    LoginStatusManager loginManager;

    /**
     * start getting info
     */
    public void startPolling() {
        // Locks on routerInfo, the same object stopPolling locks on, so a start and a stop can't
        // interleave their thread and handler setup.
        synchronized (routerInfo) {
            // A start while polling already runs keeps the running loop, so no second thread and
            // no second chain of requests begins.
            if (pollThread != null) {
                return;
            }
            polling = true;

            // prepare message loop
            pollThread = new HandlerThread("RouterInfoGetService_HandlerThread");
            pollThread.start();
            // The handler is bound to the new thread's looper, so poll messages are handled on
            // that background thread and not on the main thread.
            pollHandler = new WeakServiceMessageHandler(this, pollThread.getLooper());

            // get router upgrade info immediately
            pollHandler.sendEmptyMessage(4100);
            // step spaces the first requests POLL_INTERVAL_MS apart. With the signal check
            // included: 4101 at 500 ms, 4099 at 1000, 4097 at 1500, device list at 2000. Without
            // it, each of the others moves 500 ms earlier.
            int step = 1;
            // The signal-strength request is made only while neither signal preference flag is
            // set.
            if (!PreferenceStore.getHasShownSignalStronger(appContext) && !PreferenceStore.getHasSetSignalStrength(appContext)) {
                // signal strength
                pollHandler.sendEmptyMessageDelayed(4101, POLL_INTERVAL_MS * (step++));
            }
            // wlan settings
            pollHandler.sendEmptyMessageDelayed(4099, POLL_INTERVAL_MS * (step++));
            // download speed
            pollHandler.sendEmptyMessageDelayed(4097, POLL_INTERVAL_MS * (step++));
            // Routers newer than 5.0.009S are polled with the simple device list (4102); older
            // ones with the full list (4098). The same test picks the retry message in the 1039
            // error branch.
            if (CommonUtil.isNewerVersion("5.0.009S")) {
                // simple device list
                pollHandler.sendEmptyMessageDelayed(4102, POLL_INTERVAL_MS * (step++));
            } else {
                // full device list
                pollHandler.sendEmptyMessageDelayed(4098, POLL_INTERVAL_MS * (step++));
            }
        }

    }


    public void stopPolling() {
        synchronized (routerInfo) {
            // The flag is cleared first, so callbacks already in flight see polling == false and
            // do not schedule the next request.
            polling = false;

            // Removes pending messages for all six poll codes, the upgrade-info code 4100
            // included.
            if (pollHandler != null) {
                pollHandler.removeMessages(4099);
                pollHandler.removeMessages(4097);
                pollHandler.removeMessages(4098);
                pollHandler.removeMessages(4102);
                pollHandler.removeMessages(4100);
                pollHandler.removeMessages(4101);
                // With the handler set to null, the pollHandler != null checks in the callbacks
                // skip scheduling.
                pollHandler = null;
            }
            if (pollThread != null) {
                // Quits the looper, then waits at most POLL_INTERVAL_MS for the thread to end.
                // join can return with the thread still running; pollThread is cleared anyway so
                // that a later startPolling can create a new one.
                pollThread.getLooper().quit();
                try {
                    pollThread.join(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    RouterLog.warn("LetvRouterService", e);
                }
                pollThread = null;
            }
        }

    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        // responses to the token requests carry the admin token, so their body is not logged
        RouterLog.debug("LetvRouterService", "onRequestSuccess ---> requestCode:" + requestCode + ", data:"
                + (requestCode == 1044 || requestCode == 7002 ? "<hidden>" : data));
        // Every reply is dropped while not logged in, the local-detection reply included, so no
        // detection broadcast is sent in that state.
        if (!loginManager.isLoggedIn()) {
            RouterLog.debug("LetvRouterService", "no login, ignore handle onRequestSuccess ---> requestCode:" + requestCode);
            return;
        }

        // A new Gson is built for each reply; only the Gson-based branches use it, and the 7001
        // and 7002 branches parse with JSONObject instead.
        Gson gson = new Gson();

        switch (requestCode) {
            case 7001:
                // 本地检测路由器id
                RouterLog.debug("LetvRouterService", "onRequestSuccess ---> requestCode: LOCAL_DETECT_ROUTER_ID");
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // getString throws JSONException when "deviceid" is missing; the catch below
                    // then reports a failed detection.
                    String deviceId = jsonObj.getString("deviceid");
                    if (TextUtils.isEmpty(deviceId)) {
                        sendLocalDetectBroadcast(false, null);
                    } else {
                        sendLocalDetectBroadcast(true, deviceId);
                        // The login mode is changed only on routers newer than 5.0.014S and only
                        // while online; otherwise the broadcast above is the only result.
                        if (CommonUtil.isNewerVersion("5.0.014S") && loginManager.isOnline()) {
                            String curDeviceId = PreferenceStore.getCurrentDeviceId(appContext);
                            String localToken = PreferenceStore.getAdminToken(appContext);
                            RouterLog.debug("LetvRouterService", "curDeviceId:" + curDeviceId + " localToken:"
                                    + (TextUtils.isEmpty(localToken) ? "empty" : "present"));
                            // A different device id changes nothing. For the same device, an empty
                            // stored token starts getAdminToken, whose success stores a token and
                            // runs detection again. That second 7001 reply then finds a token and
                            // switches to LOGIN_LOCAL.
                            if (deviceId.equals(curDeviceId)) { // 是同一个路由器，更新路由器状态
                                if (TextUtils.isEmpty(localToken)) { // 本地token为空，无法获取本地路由器的信息，重新检测连接
                                    getAdminToken();
                                } else {
                                    // 连接本地路由器。
                                    loginManager.setLoginStatus(LoginStatus.LOGIN_LOCAL);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    RouterLog.warn("LetvRouterService", "onRequestSuccess ---> parse deviceId failed, JSONException", e);
                    sendLocalDetectBroadcast(false, null);
                }
                break;
            case 7002:
                // local login
                RouterLog.debug("LetvRouterService", "onRequestSuccess ---> requestCode:LOCAL_LOGIN_CODE");
                String token = null;
                try {
                    JSONObject tokenjson = new JSONObject(data);
                    int errorcode = tokenjson.getInt("errorcode");
                    // Only errorcode 0 stores the token and switches to local login. Any other
                    // errorcode leaves the stored token and login status as they were and sends no
                    // broadcast.
                    if (errorcode == 0) {
                        token = tokenjson.getString("token");
                        PreferenceStore.setAdminToken(appContext, token);
                        loginManager.setLoginStatus(LoginStatus.LOGIN_LOCAL);
                    }
                } catch (JSONException e) {
                    RouterLog.warn("LetvRouterService", e);
                    // A reply that can't be parsed clears the stored token. The next matching
                    // detection then sees an empty token and requests a new one.
                    PreferenceStore.setAdminToken(appContext, "");
                }

                break;

            case 1044:
                // admin token
                RouterLog.debug("LetvRouterService", "onRequestSuccess ---> requestCode:GET_ADMIN_TOKEN_CODE");
                ResponseGetAdminToken responseGetAdminToken = null;
                try {
                    // Any parse failure leaves the response null, and the check below then skips
                    // it without changing the stored token.
                    responseGetAdminToken = gson.fromJson(data, ResponseGetAdminToken.class);
                } catch (Exception e) {
                    RouterLog.warn("LetvRouterService", e);
                }
                // A non-zero status or a missing result leaves the stored token unchanged and
                // sends nothing.
                if (responseGetAdminToken != null && responseGetAdminToken.status == 0 && responseGetAdminToken.result != null) {
                    String localToken = responseGetAdminToken.result.adminToken;
                    if (!TextUtils.isEmpty(localToken)) {
                        PreferenceStore.setAdminToken(appContext, localToken);
                        // 获取adminToken成功后，重新检测本地路由器信息id，确定是否继续连接
                        HttpRequestManager.getInstance(LetvRouterService.this).detectLocalRouter(LetvRouterService.this);
                    } else {
                        // 获取adminToken失败
                        PreferenceStore.setAdminToken(appContext, "");
                    }
                }

                break;

            case 1016:
                // router upgrade info
                RouterDataBase getIsRouterUpgradableData = null;
                try {
                    // The outer JSON's result field is itself a JSON string, which is parsed into
                    // RouterUpgradeInfo in a second step.
                    getIsRouterUpgradableData = gson.fromJson(data, RouterDataBase.class);
                } catch (Exception e) {
                    RouterLog.warn("LetvRouterService", e);
                }
                if (getIsRouterUpgradableData != null && getIsRouterUpgradableData.result != null) {
                    RouterLog.debug("LetvRouterService", "onRequestSuccess ---> getRouterUpgradeInfo, result:" + getIsRouterUpgradableData.result);
                    boolean isUpgradable = false;
                    try {
                        // a non-empty result holds the upgrade info
                        if (!getIsRouterUpgradableData.result.trim().equals("")) {
                            RouterUpgradeInfo upgradeInfo = gson.fromJson(getIsRouterUpgradableData.result, RouterUpgradeInfo.class);
                            isUpgradable = upgradeInfo.ready;
                        }
                    } catch (Exception e) {
                        RouterLog.warn("LetvRouterService", e);
                    }
                    RouterLog.debug("LetvRouterService", "send rotuer_upgradable update broadcast");
                    routerInfo.isRouterUpgradable = isUpgradable;
                    // Type 3 is broadcast on every reply with a result, even when the upgradable
                    // value has not changed.
                    sendRouterInfoBroadcast(3);
                    RouterLog.debug("LetvRouterService", "isUpgradable:" + isUpgradable);
                    // routerCurVersion is static; while it stays null, each upgrade-info reply
                    // starts another compatibility check on the upgrade worker.
                    if (null == RouterInfoData.routerCurVersion) {
                        checkVersionCompatibility();
                    }
                }
                break;

            case 1013:
                // full device list
                if (polling) {
                    handleRouterOnline();
                    ResponseGetDeviceList deviceList = null;
                    try {
                        deviceList = gson.fromJson(data, ResponseGetDeviceList.class);
                    } catch (Exception e) {
                        RouterLog.warn("LetvRouterService", e);
                    }
                    // handleDeviceList accepts null, so a parse failure does not stop the loop
                    // from being scheduled again below.
                    handleDeviceList(deviceList);
                    if (pollHandler != null) {
                        // Schedules the next full-list round; the error branch schedules the same
                        // message, so the loop continues after failures as well.
                        pollHandler.sendEmptyMessageDelayed(4098, RETRY_DELAY_MS);
                    }
                }
                break;

            case 1039:
                // simple device list
                if (polling) {
                    // Same handling as the full list; only the message code scheduled for the next
                    // round differs.
                    handleRouterOnline();
                    ResponseGetDeviceList response = null;
                    try {
                        response = gson.fromJson(data, ResponseGetDeviceList.class);
                    } catch (Exception e) {
                        RouterLog.warn("LetvRouterService", e);
                    }
                    handleDeviceList(response);
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(4102, RETRY_DELAY_MS);
                    }
                }
                break;

            case 1001:
                // download speed
                if (polling) {
                    handleRouterOnline();
                    ResponseSpeedBean speed = null;
                    try {
                        speed = gson.fromJson(data, ResponseSpeedBean.class);
                    } catch (Exception e) {
                        RouterLog.error("LetvRouterService", e.toString());
                    }
                    if (speed != null && speed.status == 0) {
                        // Negative speeds are ignored, and an unchanged value sends no broadcast.
                        // For example, 120 followed by 120 sends nothing, while 120 followed by
                        // 300 stores 300 and broadcasts type 0.
                        int newSpeed = speed.result.curSpeed;
                        if (newSpeed >= 0 && routerInfo.curSpeed != newSpeed) {
                            routerInfo.curSpeed = newSpeed;
                            RouterLog.debug("LetvRouterService", "send speed update broadcast");
                            sendRouterInfoBroadcast(0);
                        }
                    }
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(4097, RETRY_DELAY_MS);
                    }
                }
                break;

            case 1009:
                // wlan settings
                if (polling) {
                    // Unlike the other poll replies, a WLAN settings reply does not call
                    // handleRouterOnline, so it has no effect on the status counters.
                    RouterLog.debug("LetvRouterService", "onRequestSuccess ---> requestAction:ACTION_GET_WLAN_SETTING_CODE");
                    ResponseGetWlanSetting wlanSetting = null;
                    try {
                        wlanSetting = gson.fromJson(data, ResponseGetWlanSetting.class);
                    } catch (Exception e) {
                        RouterLog.warn("LetvRouterService", "onRequestSuccess ---> Exception:", e);
                    }
                    if (wlanSetting != null) {
                        // get ssid
                        if (wlanSetting.result != null) {
                            // The SSID is stored through setCurrentSsid, and the title broadcast
                            // (type 2) is sent on every successful reply.
                            RouterBindManager.getInstance(appContext).setCurrentSsid(wlanSetting.result.SSID);
                            // Only the is24GEnable value is stored on routerInfo; the SSID goes
                            // through RouterBindManager.
                            routerInfo.isWlanEnable = wlanSetting.result.is24GEnable;
                            RouterLog.debug("LetvRouterService", "send title ssid update broadcast");
                            sendRouterInfoBroadcast(2);
                        }
                    }
                    if (pollHandler != null) {
                        // A WLAN reply that parses to nothing still schedules the next round.
                        pollHandler.sendEmptyMessageDelayed(4099, RETRY_DELAY_MS);
                    }
                }
                break;

            case 1020:
                // signal strength
                ResponseGetSignalStrength signalStrength = null;
                try {
                    signalStrength = gson.fromJson(data, ResponseGetSignalStrength.class);
                } catch (Exception e) {
                    RouterLog.warn("LetvRouterService", e);
                }
                if (signalStrength != null && signalStrength.status == 0 && signalStrength.result != null) {
                    SignalStatus signalStatus = signalStrength.result;
                    RouterLog.debug("LetvRouterService", "LetvRouterService:2.4G scale is " + signalStatus.scaleFor24G);
                    // compareTo compares strings by characters, not by number: "2" and "10" both
                    // compare greater than "1" and send the broadcast, while "0" and "1" do not.
                    if (signalStatus.scaleFor24G.compareTo("1") > 0) {
                        sendRouterInfoBroadcast(4);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestStart(int requestCode) {
        RouterLog.debug("LetvRouterService", "onRequestStart ---> requestCode:" + requestCode);
    }

    @Override
    public void onRequestError(int requestCode, int errorCode, int errorNo, String errMsg) {
        RouterLog.debug("LetvRouterService", "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errMsg);
        // Errors are ignored while not logged in, in the same way as successes.
        if (!loginManager.isLoggedIn()) {
            RouterLog.debug("LetvRouterService", "no login, ignore handle onRequestError ---> requestCode:" + requestCode);
            return;
        }

        switch (requestCode) {
            case 7001:
                RouterLog.debug("LetvRouterService", "onRequestError ---> requestCode:LOCAL_DETECT_ROUTER_ID");
                sendLocalDetectBroadcast(false, null);
                break;

            case 7002:
                RouterLog.debug("LetvRouterService", "onRequestError ---> requestCode:LOCAL_LOGIN_CODE");
                // The local-login broadcast carries no extras. Status 401 and 403 also show a
                // toast; any other status shows nothing more.
                sendLocalLoginBroadcast();
                if (errorCode == 401) {
                    ToastHelper.showToast(appContext, R.string.local_login_password_error);
                } else if (errorCode == 403) {
                    ToastHelper.showToast(appContext, R.string.local_login_bind_error);
                }
                break;

            case 1044:
                RouterLog.debug("LetvRouterService", "onRequestError ---> requestCode:GET_ADMIN_TOKEN_CODE");
                // A failed token request only sends the local-login broadcast; the stored token is
                // left as it was.
                sendLocalLoginBroadcast();
                break;

            case 1009:
                // WLAN errors keep the loop going but do not touch the status counters.
                if (polling && pollHandler != null) {
                    pollHandler.sendEmptyMessageDelayed(4099, RETRY_DELAY_MS);
                }
                break;

            case 1013:
                if (polling) {
                    if (pollHandler != null) {
                        // The next request is scheduled before the error is classified, so the
                        // loop keeps running whatever status the error leads to.
                        pollHandler.sendEmptyMessageDelayed(4098, RETRY_DELAY_MS);
                    }
                    handleRequestStatusError(errorCode, errorNo);
                }
                break;

            case 1039:
                if (polling) {
                    if (pollHandler != null) {
                        // The version is tested again here, so after a version change a failed
                        // simple-list request can hand over to the full-list loop.
                        if (CommonUtil.isNewerVersion("5.0.009S")) {
                            pollHandler.sendEmptyMessageDelayed(4102, RETRY_DELAY_MS);
                        } else {
                            pollHandler.sendEmptyMessageDelayed(4098, RETRY_DELAY_MS);
                        }
                    }
                    handleRequestStatusError(errorCode, errorNo);
                }
                break;

            case 1001:
                if (polling) {
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(4097, RETRY_DELAY_MS);
                    }
                    handleRequestStatusError(errorCode, errorNo);
                }
                break;

            case 1016:
                // Not gated by polling: an upgrade-info error is retried whenever a poll handler
                // exists. A successful 1016 reply schedules nothing, so this loop continues only
                // through errors.
                if (pollHandler != null) {
                    pollHandler.sendEmptyMessageDelayed(4100, RETRY_DELAY_MS);
                }
                break;

            case 1020:
                // Not gated by polling either; retried whenever a poll handler exists.
                if (pollHandler != null) {
                    pollHandler.sendEmptyMessageDelayed(4101, RETRY_DELAY_MS);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestCancel(int requestCode) {
        RouterLog.debug("LetvRouterService", "onRequestCancel ---> requestCode:" + requestCode);
    }

    private void handleDeviceList(ResponseGetDeviceList deviceList) {
        // A null response or result leaves the stored list and the ages of its devices untouched;
        // this differs from an empty result, which is passed to updateDeviceList.
        if (deviceList != null && deviceList.result != null) {
            int count = deviceList.result.size();
            RouterLog.debug("LetvRouterService", "The number of devices is " + count);
            List<DeviceDetail> devices = new ArrayList<DeviceDetail>();
            DeviceDetail device;
            ArrayList<String> macList = new ArrayList<String>();
            DeviceDetail resultDevice;
            for (int i = 0; i < count; i++) {
                resultDevice = deviceList.result.get(i);
                RouterLog.debug("LetvRouterService", "Device IP is " + resultDevice.ipAddr + ", Device MAC is " + resultDevice.macAddr
                        + ", Link time is " + resultDevice.linkTime);

                if (null == resultDevice.ipAddr || !resultDevice.ipAddr.trim().equals("192.168.1.1")) {
                    String mac = resultDevice.macAddr;
                    // Devices are deduplicated by MAC; the first entry with a given MAC wins, and
                    // entries with a null or empty MAC are skipped.
                    if (mac != null && mac.length() != 0 && !macList.contains(mac)) {
                        macList.add(mac);

                        // The MAC is added to macList before this check, so an entry with a
                        // missing name or IP still reaches LogoManager but not the device list.
                        if (resultDevice.deviceName == null || resultDevice.ipAddr == null || resultDevice.macAddr == null) {
                            continue;
                        }

                        // Only the link type, IP, MAC, name, link time and nickname are carried
                        // over; the other constructor arguments are null or false.
                        device = new DeviceDetail(resultDevice.linkType, resultDevice.ipAddr, resultDevice.macAddr, null, null,
                                null, resultDevice.deviceName, resultDevice.linkTime, null, null, resultDevice.nickname, false, null);
                        devices.add(device);
                    }
                }
            }

            // Sent only while polling and only when at least one MAC was collected.
            if (macList.size() != 0 && polling) {
                LogoManager.getInstance(appContext).checkMacList(macList);
            }

            // An empty devices list is still passed on, so updateDeviceList can remove devices
            // that have disappeared.
            boolean shouldSendBroadcast = updateDeviceList(devices);
            if (shouldSendBroadcast) {
                RouterLog.debug("LetvRouterService", "send device list update broadcast");
                sendRouterInfoBroadcast(1);
            }
        }
    }

    /**
     * Upgrade-check thread, its worker and the handler that receives the worker's results;
     * initUpgradeThread creates them together and stopUpgradeThread releases them.
     */
    private HandlerThread upgradeThread;
    private RouterUpgradeHandler upgradeWorker;
    private RouterInfoMessageHandler upgradeCheckHandler;

    private void checkVersionCompatibility() {
        RouterLog.debug("LetvRouterService", "checkVersionCompatibility");
        if (null == upgradeThread) {
            initUpgradeThread();
        }
        // The worker exists whenever the thread does, since initUpgradeThread creates both
        // together. Message 1017 starts the compatibility check on the worker thread.
        if (null != upgradeWorker) {
            upgradeWorker.sendEmptyMessage(1017);
        }
    }

    private void initUpgradeThread() {
        // The guard makes repeated calls do nothing, so onStartCommand and
        // checkVersionCompatibility can both call it.
        if (null == upgradeThread) {
            upgradeThread = new HandlerThread("RouterUpgrade_HandlerThread");
            upgradeThread.start();
            upgradeCheckHandler = new RouterInfoMessageHandler(LetvRouterService.this);
            // The worker runs on the upgrade thread's looper and is given upgradeCheckHandler as
            // its result handler.
            upgradeWorker = new RouterUpgradeHandler(LetvRouterService.this, upgradeThread.getLooper(), upgradeCheckHandler);
        }
    }

    private void stopUpgradeThread() {
        // Pending 1017 messages are removed from the result handler before the worker is released
        // and the looper quit.
        if (upgradeCheckHandler != null) {
            upgradeCheckHandler.removeMessages(1017);
            upgradeCheckHandler = null;
        }
        if (upgradeWorker != null) {
            upgradeWorker.release();
            upgradeWorker = null;
        }
        if (upgradeThread != null) {
            // Quit, then wait at most POLL_INTERVAL_MS, as in stopPolling; the thread field is
            // cleared even if join returns early.
            upgradeThread.getLooper().quit();
            try {
                upgradeThread.join(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                RouterLog.warn("LetvRouterService", e);
            }
            upgradeThread = null;
        }
    }

    // If the list has been changed, return true. Otherwise, return false;
    private boolean updateDeviceList(List<DeviceDetail> list) {

        // listChanged records changes found in stored devices: a name or nickname change, or a
        // removal.
        boolean listChanged = false;
        // Starts true and is lowered only in two cases: an empty new list, and a non-empty list
        // whose entries all matched stored devices. In every other case the result is true.
        boolean shouldSendBroadcast = true;

        // Empty input: missCount is reset to 0 on each match, so each stored device reaches 1 here
        // and is removed on its first miss. The result is true only if something was removed.
        if ((list == null || list.size() <= 0)) {
            if (routerInfo.devices.size() > 0) {
                for (Iterator<DeviceDetail> oldDeviceItor = routerInfo.devices.iterator(); oldDeviceItor.hasNext();) {
                    DeviceDetail device = oldDeviceItor.next();
                    device.missCount++;
                    if (device.missCount == 1) {
                        oldDeviceItor.remove();
                        listChanged = true;
                    }

                }
            }
            shouldSendBroadcast = listChanged;
        } else {

            if (routerInfo.devices.size() != 0) {
                for (Iterator<DeviceDetail> oldDeviceItor = routerInfo.devices.iterator(); oldDeviceItor.hasNext();) {
                    DeviceDetail deviceFromOld = oldDeviceItor.next();

                    boolean deviceExist = false;
                    for (Iterator<DeviceDetail> listItor = list.iterator(); listItor.hasNext();) {
                        DeviceDetail deviceFromList = listItor.next();

                        // found same device, update data
                        if (deviceFromList.macAddr.equals(deviceFromOld.macAddr)) {
                            deviceFromOld.missCount = 0;
                            // The old name is non-null for the same reason, so equals can be
                            // called on it without a null check.
                            if (!deviceFromOld.deviceName.equals(deviceFromList.deviceName)) {
                                deviceFromOld.deviceName = deviceFromList.deviceName;
                                listChanged = true;
                            }

                            // The nickname comparison treats null as a value: null to "Tom" is a
                            // change, "Tom" to null is a change (equals(null) is false), and null
                            // to null is not.
                            if (deviceFromOld.nickname == null) {
                                if (deviceFromList.nickname != null) {
                                    deviceFromOld.nickname = deviceFromList.nickname;
                                    listChanged = true;
                                }
                            } else {
                                if (!deviceFromOld.nickname.equals(deviceFromList.nickname)) {
                                    deviceFromOld.nickname = deviceFromList.nickname;
                                    listChanged = true;
                                }
                            }

                            // These fields are copied without setting listChanged, so a change in
                            // speed or link time alone does not make a broadcast when nothing else
                            // changed.
                            deviceFromOld.linkType = deviceFromList.linkType;
                            deviceFromOld.allBytes = deviceFromList.allBytes;
                            deviceFromOld.downloadSpeed = deviceFromList.downloadSpeed;
                            deviceFromOld.ipAddr = deviceFromList.ipAddr;
                            deviceFromOld.macAddr = deviceFromList.macAddr;
                            deviceFromOld.linkTime = deviceFromList.linkTime;

                            // A matched entry is removed from the new list, so after the loop the
                            // list holds only devices not stored before.
                            listItor.remove();
                            deviceExist = true;
                            break;
                        }
                    }

                    // device has been removed already
                    if (!deviceExist) {
                        // An unmatched stored device is removed on its first miss, as in the
                        // empty-list branch.
                        deviceFromOld.missCount++;
                        if (deviceFromOld.missCount == 1) {
                            oldDeviceItor.remove();
                            listChanged = true;
                        }
                    }
                }

                // new address list, add directly
                if (list.size() > 0) {
                    // The new devices are appended, and shouldSendBroadcast stays true.
                    routerInfo.devices.addAll(list);
                } else {
                    // Every entry matched a stored device, so a broadcast goes out only if a name
                    // or nickname changed or a stored device was removed.
                    shouldSendBroadcast = listChanged;
                }
            } else {
                // Nothing was stored before, so the whole list is taken and the result stays true.
                routerInfo.devices.addAll(list);
            }
        }
        // sort when the list changed and is not empty
        if (!routerInfo.devices.isEmpty() && shouldSendBroadcast) {
            // The list is sorted only when the result is true, so it is re-sorted exactly when
            // listeners are about to be told of a change.
            DeviceListSorter.sortDevices(routerInfo.devices);
        }
        return shouldSendBroadcast;
    }

    private void handleRouterOnline() {
        // A success resets the other two counters, so each status needs an unbroken run of its own
        // kind. onlineCnt keeps rising past the threshold while replies keep succeeding.
        routerInfo.notFoundCnt = 0;
        routerInfo.offlineErrorCnt = 0;
        routerInfo.onlineCnt++;
        RouterLog.debug("LetvRouterService", "handleRemoteRouterOnline ---> count: " + routerInfo.onlineCnt);
        // The status changes only on the transition. For example, counts 1 and 2 do nothing, count
        // 3 switches to ONLINE, and later counts find it already ONLINE.
        if (routerInfo.status != RouterStatus.ONLINE && routerInfo.onlineCnt > routerOnlineThreshold) {
            routerInfo.status = RouterStatus.ONLINE;
            // LOGIN_LOCAL is left as it is, so going online over the remote path does not end a
            // local login.
            if (loginManager.getLoginStatus() != LoginStatus.LOGIN_NORMAL && loginManager.getLoginStatus() != LoginStatus.LOGIN_LOCAL) {
                RouterLog.debug("LetvRouterService", "handleRemoteRouterOnline ---> setCurrentLoginStatus: LOGIN_NORMAL");
                loginManager.setLoginStatus(LoginStatus.LOGIN_NORMAL);
            }

            if (pollHandler != null) {
                // An extra WLAN settings request is scheduled on the transition to ONLINE, in
                // addition to the WLAN loop already running.
                pollHandler.sendEmptyMessageDelayed(4099, RETRY_DELAY_MS);
            }
            // UPDATE_HOMEPAGE is sent only on a status transition, never on each count.
            sendBroadcast(new Intent("com.letv.router.UPDATE_HOMEPAGE"));
        }
    }

    private void handleRouterOffline() {
        routerInfo.notFoundCnt = 0;
        routerInfo.onlineCnt = 0;
        routerInfo.offlineErrorCnt++;
        RouterLog.debug("LetvRouterService", "handleRemoteRouterOffline ---> count: " + routerInfo.offlineErrorCnt);
        // Greater-or-equal, so two consecutive offline errors are enough: count 1 does nothing and
        // count 2 switches to OFFLINE.
        if (routerInfo.status != RouterStatus.OFFLINE && routerInfo.offlineErrorCnt >= routerOfflineThreshold) {
            routerInfo.status = RouterStatus.OFFLINE;
            // As with ONLINE, a local login is kept when the remote path reports the router
            // offline.
            if (loginManager.getLoginStatus() != LoginStatus.LOGIN_OFFLINE && loginManager.getLoginStatus() != LoginStatus.LOGIN_LOCAL) {
                RouterLog.debug("LetvRouterService", "handleRemoteRouterOffline ---> setCurrentLoginStatus: LOGIN_OFFLINE");
                loginManager.setLoginStatus(LoginStatus.LOGIN_OFFLINE);
            }

            sendBroadcast(new Intent("com.letv.router.UPDATE_HOMEPAGE"));
        }
    }

    private void handleServerNotFound() {
        routerInfo.notFoundCnt++;
        routerInfo.onlineCnt = 0;
        routerInfo.offlineErrorCnt = 0;
        RouterLog.debug("LetvRouterService", "handleServerNotFound ---> count: " + routerInfo.notFoundCnt);
        // Two consecutive retryable errors set NOT_FOUND. Unlike the other two handlers, this one
        // never changes the login status.
        if (routerInfo.status != RouterStatus.NOT_FOUND && routerInfo.notFoundCnt > routerNotFoundThreshold) {
            routerInfo.status = RouterStatus.NOT_FOUND;
            RouterLog.debug("LetvRouterService", "handleServerNotFound ---> send update broacast");
            sendBroadcast(new Intent("com.letv.router.UPDATE_HOMEPAGE"));
        }
    }

    private void handleRequestStatusError(final int statusCode, final int errorCode) {
        // Errors are sorted in this order: retryable errors count as not found, offline errors
        // count as offline, and any other error counts as an online result.
        boolean retryableError = CommonUtil.isRetryableErrorCode(statusCode);
        if (retryableError) {
            handleServerNotFound();
        } else {
            boolean offlineError = CommonUtil.isOfflineError(statusCode, errorCode);
            if (offlineError) {
                handleRouterOffline();
            } else {
                handleRouterOnline();
            }
        }
    }

    /**
     * get devices infos
     */
    final void getDeviceList() {
        RouterLog.debug("LetvRouterService", "getDeviceList -->");
        // Each request method builds a RequestBean named after the router call and sends it under
        // a fixed code; the callbacks above choose their branch by that code.
        RequestBean request = new RequestBean("getDeviceList");

        // Lazily filled; every request method repeats this check, so whichever runs first fills
        // the field for the rest.
        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }

        // The reply comes back as 1013, whose branches schedule message 4098 again.
        requestManager.sendRemoteRequest(1013, request, this);
    }

    final void getDeviceListSimple() {
        RouterLog.debug("LetvRouterService", "getDeviceListSimple -->");
        RequestBean request = new RequestBean("getDeviceListSimple");

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }

        // The reply comes back as 1039, whose branches schedule message 4102 again.
        requestManager.sendRemoteRequest(1039, request, this);
    }

    /**
     * get router upgrade infos
     */
    final void getRouterUpgradeInfo() {
        RouterLog.debug("LetvRouterService", "getIsRouterUpgradable -->");
        RequestBean request = new RequestBean("getRouterUpgradeInfo");

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }

        // The reply comes back as 1016; a success updates isRouterUpgradable and sends broadcast
        // type 3.
        requestManager.sendRemoteRequest(1016, request, this);
    }

    /**
     * get ssid
     */
    final void getWlanSettings() {
        RouterLog.debug("LetvRouterService", "getSSID -->");
        RequestBean request = new RequestBean("getWlanSettings");

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }

        // The reply comes back as 1009, whose branches schedule message 4099 again.
        requestManager.sendRemoteRequest(1009, request, this);
    }

    /**
     * download speed
     */
    final void getDownloadSpeed() {
        RouterLog.debug("LetvRouterService", "getDownloadSpeed -->");
        RequestBean request = new RequestBean("getDownloadSpeed");

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }

        // The reply comes back as 1001; a success stores curSpeed only when it changed.
        requestManager.sendRemoteRequest(1001, request, this);

    }

    final void getSignalStrength() {
        RouterLog.debug("LetvRouterService", "LetvRouterService: getSignalStrength --> in");
        RequestBean request = new RequestBean("getSignalStrength");

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }

        // The reply comes back as 1020; a success broadcasts the signal-strength action when the
        // 2.4G scale is above "1".
        requestManager.sendRemoteRequest(1020, request, this);
    }

    /**
     * 获取本地token
     */
    private void getAdminToken() {
        RouterLog.debug("LetvRouterService", "LetvRouterService: getAdminToken --> in");
        RequestBean request = new RequestBean("getAdminToken");

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }
        // Sent with sendRemoteRequest like the poll calls; the 1044 branches store the token and
        // run detection, or send the local-login broadcast on error.
        requestManager.sendRemoteRequest(1044, request, this);
    }

    private RouterBroadcastReceiver networkReceiver;

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver listens for system connectivity changes and two app actions. One of them,
        // NETWORK_CHANGE, is also the action handleNetworkChange broadcasts.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.letv.router.ACTION_ROUTER_UPGRADE");
        filter.addAction("com.letv.router.NETWORK_CHANGE");
        networkReceiver = new RouterBroadcastReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // Must only follow registerNetworkReceiver, since networkReceiver is assigned there.
        unregisterReceiver(networkReceiver);
    }

    /**
     * send router info update broadcast
     * 
     * @param type
     *            update type: 0 speed, 1 device list, 2 ssid, 3 upgradable, 4 signal strength
     */
    private void sendRouterInfoBroadcast(int type) {
        Intent intent = null;
        // Type 4 uses its own action and carries no type extra; every other type goes out as
        // ROUTER_INFO_UPDATE with the type number attached.
        if (type == 4) {
            intent = new Intent("com.letv.router.ACTION_GET_SIGNAL_STRENGTH");
        } else {
            intent = new Intent("com.letv.router.ROUTER_INFO_UPDATE");
            intent.putExtra("type", type);
        }
        appContext.sendBroadcast(intent);
    }

    /* =========================================================== [ 路由器升级 ] */

    Notification notification;

    /**
     * Taken from the start intent, true by default; it decides whether the upgrade starts with
     * message 1019 or 1018.
     */
    private boolean needUpgrade;

    RouterUpgradeStatus upgradeStatus;

    RemoteViews remoteViews;
    NotificationManager notificationManager;
    /**
     * Context passed to the progress worker when it is created; it is replaced on every
     * startRouterUpgrade.
     */
    private Context upgradeContext;
    private HandlerThread upgradeProgressThread;
    private RouterUpgradeHandler upgradeProgressWorker;
    private UpgradeProgressMessageHandler upgradeProgressHandler;
    /**
     * Reset to zero by every startRouterUpgrade, whether or not a new worker is built.
     */
    int upgradeStep = 0;
    int upgradeEstimatedSeconds = 0;
    long upgradeStartTime = 0L;

    private void startAppUpdateCheck(Context context) {
        // The handler runs on the main looper. Without a network the handler is still created, but
        // no check task is started.
        appUpdateHandler = new AppUpdateMessageHandler(this, getMainLooper());
        if (CommonUtil.isNetworkConnected(getApplicationContext())) {
            appUpdateCheckTask = new UpdateAppCheckTask(context, appUpdateHandler);
            // The task gets appUpdateHandler, so its result is handled on the main thread.
            appUpdateCheckTask.execute((Void) null);
        }
    }

    private void startRouterUpgrade(Context context, Intent intent) {
        // A missing extra counts as true, so a bare start intent sends 1019 below.
        needUpgrade = intent.getBooleanExtra("need_startrouterupgrade", true);

        upgradeContext = context;
        upgradeStep = 0;
        upgradeEstimatedSeconds = 0;
        upgradeStartTime = 0L;
        // The notification and worker thread are built only when no upgrade is running. A repeated
        // start reuses them but resets the step, estimate and time counters.
        if (null == upgradeProgressWorker) {
            notification = buildUpgradeNotification(LetvRouterService.this);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The notification is shown at once, with the ongoing flag that
            // buildUpgradeNotification sets.
            notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, notification);
            // Results go to a handler on the main looper, while the worker runs requests on its
            // own background thread.
            upgradeProgressHandler = new UpgradeProgressMessageHandler(LetvRouterService.this, Looper.getMainLooper());
            upgradeProgressThread = new HandlerThread("NetworkService_HandlerThread");
            upgradeProgressThread.start();
            // This worker gets upgradeContext, while the check worker in initUpgradeThread gets
            // the service itself.
            upgradeProgressWorker = new RouterUpgradeHandler(upgradeContext, upgradeProgressThread.getLooper(), upgradeProgressHandler);
        }

        // true sends 1019 to the worker, false sends 1018; both are sent with no delay.
        if (needUpgrade)
            sendUpgradeMessage(1019, 0);
        else
            sendUpgradeMessage(1018, 0);

    }

    private UpdateAppCheckTask appUpdateCheckTask;
    private AppUpdateMessageHandler appUpdateHandler;

    void sendUpgradeMessage(int requestCode, int delay) {
        RouterLog.debug("LetvRouterService", "Router upgrade: RequestCode is: " + requestCode);
        // Requires upgradeProgressWorker to be set, that is, between startRouterUpgrade and
        // releaseUpgradeResources; at any other time it throws NullPointerException.
        upgradeProgressWorker.sendEmptyMessageDelayed(requestCode, delay);
    }

    void sendUpgradeIntExtra(String nameExtra, int extra) {
        // Sent on ACTION_ROUTER_UPGRADE, an action the service's own receiver is also registered
        // for.
        Intent i = new Intent("com.letv.router.ACTION_ROUTER_UPGRADE");
        i.putExtra(nameExtra, extra);
        sendBroadcast(i);
    }

    void sendUpgradeParcelable(String nameExtra, Parcelable parcelable) {
        Intent i = new Intent("com.letv.router.ACTION_ROUTER_UPGRADE");
        i.putExtra(nameExtra, parcelable);
        sendBroadcast(i);
    }

    /**
     * Requires startRouterUpgrade to have run first, because notification, remoteViews and
     * notificationManager are all built there.
     */
    final void handleUpgradeResult(int resultCode) {
        // The upgrade is over: the outcome below stays in the shade and can be swiped away.
        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        // Codes 106, 107, 101 and 103 all hide the progress layout, show the finished layout and
        // post it again; they differ only in the message string.
        switch (resultCode) {
            case 106:
                RouterLog.debug("LetvRouterService", "Router upgrade: Successful.");
                remoteViews.setViewVisibility(R.id.noti_upgrading_rl, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.noti_upgraded_rl, View.VISIBLE);
                remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources().getString(R.string.upgrade_success));
                notification.contentView = remoteViews;
                // The notification is posted again under the same id, so it replaces the progress
                // notification instead of adding a second one.
                notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, notification);
                break;
            case 107:
                RouterLog.debug("LetvRouterService", "Router upgrade: Fail.");
                remoteViews.setViewVisibility(R.id.noti_upgrading_rl, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.noti_upgraded_rl, View.VISIBLE);
                remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources().getString(R.string.upgrade_fail));
                notification.contentView = remoteViews;
                notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, notification);
                break;
            case 101:
                RouterLog.debug("LetvRouterService", "Router upgrade: Upgrade reconnect fail.");
                remoteViews.setViewVisibility(R.id.noti_upgrading_rl, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.noti_upgraded_rl, View.VISIBLE);
                remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources().getString(R.string.upgrade_reconnect_fail));
                notification.contentView = remoteViews;
                notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, notification);
                break;
            case 103:
                RouterLog.debug("LetvRouterService", "Router upgreade: Router reconnect time out.");
                remoteViews.setViewVisibility(R.id.noti_upgrading_rl, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.noti_upgraded_rl, View.VISIBLE);
                remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources().getString(R.string.upgrade_time_out));
                notification.contentView = remoteViews;
                notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, notification);
                break;
            default:
                // An unlisted code has no outcome to show, so the notification is cancelled.
                notificationManager.cancel(UpgradeDoActivity.upgradeNotificationId);
                break;
        }
        // Every result code, listed or not, ends the upgrade and releases the worker thread.
        releaseUpgradeResources();
    }

    /**
     * Every step checks for null, so repeated calls do nothing, such as onDestroy after
     * handleUpgradeResult has already released everything.
     */
    private void releaseUpgradeResources() {
        if (upgradeProgressHandler != null) {
            // Removes pending result messages 1018, 1016, 102, 101 and 103 from the main-thread
            // handler, so none is handled after the upgrade ends.
            upgradeProgressHandler.removeMessages(1018);
            upgradeProgressHandler.removeMessages(1016);
            upgradeProgressHandler.removeMessages(102);
            upgradeProgressHandler.removeMessages(101);
            upgradeProgressHandler.removeMessages(103);
            upgradeProgressHandler = null;
        }
        // upgradeProgressWorker is set back to null so that the next startRouterUpgrade builds a new
        // notification and thread.
        if (upgradeProgressWorker != null) {
            upgradeProgressWorker.release();
            upgradeProgressWorker = null;
        }
        if (upgradeProgressThread != null) {
            // Quit, then wait at most POLL_INTERVAL_MS, as with the other threads.
            upgradeProgressThread.getLooper().quit();
            try {
                upgradeProgressThread.join(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                RouterLog.warn("LetvRouterService", e);
            }
            upgradeProgressThread = null;
        }
    }

    private Notification buildUpgradeNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Also stores the RemoteViews in the field, which handleUpgradeResult later changes to
        // show the outcome.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_upgrade_router);
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.icon);
        builder.setOnlyAlertOnce(true);
        Intent intent = new Intent(context, UpgradeDoActivity.class);
        // SINGLE_TOP reuses an UpgradeDoActivity already on top of the stack instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT, so each build updates the same PendingIntent
        // instead of creating a new one.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        // Ongoing while the upgrade runs, so it can't be swiped away; handleUpgradeResult clears
        // this flag.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /* =========================================================== [ 本地连接 ] */

    private void sendLocalDetectBroadcast(boolean hasGotDeviceId, String deviceId) {
        Intent intent = new Intent("com.letv.router.ACTION_LOCAL_DETECT_DEVICE_ID");
        // On failure the device id extra is null, so receivers should check the boolean extra
        // first.
        intent.putExtra("has_got_device_id", hasGotDeviceId);
        intent.putExtra("device_id", deviceId);
        appContext.sendBroadcast(intent);
    }

    private void sendLocalLoginBroadcast() {
        Intent intent = new Intent("com.letv.router.ACTION_LOCAL_LOGIN");
        // Carries no extras; receivers learn only that local login or the token request failed.
        appContext.sendBroadcast(intent);
    }

    // 网络状态变化
    void handleNetworkChange(Context context, Intent intent) {

        // netType is read with the application context, although the broadcast below goes out
        // through the context that was passed in.
        int netType = HttpUtil.getNetworkType(getApplicationContext());
        Intent netIntent = new Intent("com.letv.router.NETWORK_CHANGE");
        netIntent.putExtra("netType", netType);
        // The network type is broadcast before any login change, and on every router version.
        context.sendBroadcast(netIntent);

        // Changes to the login mode happen only on routers newer than 5.0.014S, matching the check
        // in the 7001 branch.
        if (CommonUtil.isNewerVersion("5.0.014S")) {
            switch (netType) {
                case 1:
                    // Type 1: a local login falls back to LOGIN_NORMAL, while a normal login runs
                    // detection, whose 7001 reply may switch it to LOGIN_LOCAL.
                    if (loginManager.getLoginStatus() == LoginStatus.LOGIN_LOCAL) {
                        loginManager.setLoginStatus(LoginStatus.LOGIN_NORMAL);
                    } else if (loginManager.getLoginStatus() == LoginStatus.LOGIN_NORMAL) {
                        HttpRequestManager.getInstance(LetvRouterService.this).detectLocalRouter(LetvRouterService.this); // 检测是否为本地网络
                    }
                    break;

                case 2:
                    // Type 2 only ends a local login; it never starts detection.
                    if (loginManager.getLoginStatus() == LoginStatus.LOGIN_LOCAL) {
                        loginManager.setLoginStatus(LoginStatus.LOGIN_NORMAL);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
