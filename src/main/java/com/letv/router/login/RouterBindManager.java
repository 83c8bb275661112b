/*
 * Sends router bind, unbind, bind-status and router-list requests through HttpRequestManager with
 * itself as the callback. Replies come back through onRequestSuccess or onRequestError, which
 * switch on the request code, parse the body with Gson or org.json, and report outcomes as
 * broadcasts limited to this app's package. Some replies start follow-up requests. An error of
 * 10002 on the bind-status code leads to a bound-user lookup. A failed remote unbind falls back to
 * the offline unbind. Router-list errors retry the request. The current device id, SSID and bind
 * status are held in fields and mirrored in PreferenceStore.
 */
package com.letv.router.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.http.RequestCallback;
import com.letv.router.remotecontrol.action.ResponseRouters;
import com.letv.router.remotecontrol.action.RouterItem;
import com.letv.router.remotecontrol.requestbean.RequestBeanBindRouter;
import com.letv.router.remotecontrol.responsebean.ResponseBindRouter;
import com.letv.router.remotecontrol.responsebean.ResponseUnbindRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 路由器绑定(登录)接口管理类
 */
public class RouterBindManager implements RequestCallback {

    private Context context = null;

    private static RouterBindManager instance = null;

    private HttpRequestManager routerApi = null;

    /**
     * Consecutive router-list failures. It is reset to 0 by a router list that arrives and when the
     * third failure is reported.
     */
    private int retryCount = 0;
    private String currentDeviceId = "";
    private String currentSsid = "";
    /**
     * Persisted through PreferenceStore's device-count entry, both on load and in setBindStatus.
     */
    private int bindStatus = 0;
    /**
     * The router id last passed to requestBindStatus; the 10002 error branch reuses it for the
     * bound-user lookup.
     */
    private String routerId = "";

    /**
     * Reloads the device id, SSID and bind status that the setters below persist, so a new
     * instance starts from the stored values.
     */
    public RouterBindManager(Context context) {
        this.context = context.getApplicationContext();
        routerApi = HttpRequestManager.getInstance(this.context);
        currentDeviceId = PreferenceStore.getCurrentDeviceId(this.context);
        currentSsid = PreferenceStore.getCurrentSsid(this.context);
        bindStatus = PreferenceStore.getDeviceCount(this.context);
    }

    public static RouterBindManager getInstance(Context context) {
        if (instance == null) {
            instance = new RouterBindManager(context);
        }
        return instance;
    }

    public void requestBindStatus(String routerId) {
        routerApi.requestAck(routerId, this);
        // Kept for the bound-user lookup that a 10002 error on the bind-status reply may trigger.
        this.routerId = routerId;
    }

    /**
     * 请求开始绑定
     *
     * @param password 网关密码
     */
    public void startBindRouter(String routerId, String password, String loginName, String userName, String accountToken) {
        // The gateway password and account token are masked in the log; the login and user names
        // are written as is.
        RouterLog.debug("RouterBindManager", "startBindRouter routerId=" + routerId + ", gatewayPwd=***" + ", loginName" + loginName + ", userName" + userName + ", accountToken***");
        // The "remotebind" and "1" arguments are fixed for every bind request; only the
        // credentials vary.
        RequestBeanBindRouter request = new RequestBeanBindRouter("remotebind", "1", password, loginName, userName, accountToken);
        routerApi.bindRouter(routerId, request, this);
    }

    /**
     * 解除绑定
     */
    public void startUnbindRouter() {
        RouterLog.debug("RouterBindManager", "startUnindRouter");
        routerApi.unbindRouter(this);
    }

    /**
     * 离线解除绑定
     */
    public void startUnbindRouterOffline() {
        RouterLog.debug("RouterBindManager", "startUnindRouterOffline");
        routerApi.unbindDevice(this);
    }

    /**
     * 开始请求路由器列表
     */
    public void startRequestRouterList() {
        RouterLog.debug("RouterBindManager", "startRequestRouterList");
        routerApi.getBoundDevice(this);
    }


    /**
     * Start and cancel callbacks are ignored; only success and error replies drive broadcasts.
     */
    @Override
    public void onRequestStart(int requestCode) {
    }

    /**
     * The field and the stored value change together, so the constructor and the getters see the
     * same values.
     */
    public void setCurrentDeviceId(String currentDeviceId) {
        this.currentDeviceId = currentDeviceId;
        PreferenceStore.setCurrentDeviceId(context, this.currentDeviceId);
    }

    public void setCurrentSsid(String currentSsid) {
        this.currentSsid = currentSsid;
        PreferenceStore.setCurrentSsid(context, this.currentSsid);
    }

    public String getCurrentDeviceId() {
        // An empty field falls back to the stored value and caches it in the field, so a value set
        // by another instance is picked up.
        if (TextUtils.isEmpty(currentDeviceId)) {
            currentDeviceId = PreferenceStore.getCurrentDeviceId(context);
        }
        return currentDeviceId;
    }

    public String getCurrentSsid() {
        if (TextUtils.isEmpty(currentSsid)) {
            currentSsid = PreferenceStore.getCurrentSsid(context);
        }
        return currentSsid;
    }

    public void setBindStatus(int status) {
        bindStatus = status;
        PreferenceStore.setDeviceCount(context, status);
    }

    /**
     * Unlike the id and SSID getters, this has no stored-value fallback; it returns what the
     * constructor loaded or what setBindStatus last set.
     */
    public int getBindStatus() {
        return bindStatus;
    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        // The raw reply body is logged in full.
        RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:" + requestCode + ", data:" + data);
        Gson gson = new Gson();
        switch (requestCode) {

            // Unbind success is reported as result 1 without reading the body.
            case 4006: {
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:UNBIND_ROUTER_CODE");
                Intent intent = new Intent("com.letv.router.ACTION_UNBIND");
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> unbind router success");
                intent.putExtra("result", 1);
                sendAppBroadcast(intent);
                break;
            }

            case 1023: {
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:REMOTE_UNBIND_ROUTER_CODE");
                Intent intent = new Intent("com.letv.router.ACTION_UNBIND");

                // This branch never broadcasts a failure. An empty body, a parse failure or a
                // non-success reply all fall back to startUnbindRouterOffline. Success needs
                // status 0 and result.errno 10000.
                if (TextUtils.isEmpty(data)) {
                    RouterLog.debug("RouterBindManager", "onRequestSuccess ---> unbind router failed, data is empty");
                    startUnbindRouterOffline();
                    break;
                }
                ResponseUnbindRouter unbindResult = null;
                try {
                    unbindResult = gson.fromJson(data, ResponseUnbindRouter.class);
                } catch (Exception e) {
                    RouterLog.warn("RouterBindManager", e);
                }

                if (unbindResult != null) {
                    if (unbindResult.status == 0 && unbindResult.result != null && unbindResult.result.errno == 10000) {
                        RouterLog.debug("RouterBindManager", "onRequestSuccess ---> unbind router success");
                        intent.putExtra("result", 1);
                        sendAppBroadcast(intent);
                    } else {
                        RouterLog.debug("RouterBindManager", "onRequestSuccess ---> unbind router failed, unbindResult.status=" + unbindResult.status + ", unbindResult.result.errno=" + (unbindResult.result != null ? unbindResult.result.errno : null));
                        startUnbindRouterOffline();
                    }
                } else {
                    RouterLog.debug("RouterBindManager", "onRequestSuccess ---> unbind router failed, Gson unbindResult=null");
                    startUnbindRouterOffline();
                }
                break;
            }

            case 4003: {
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:GET_ROUTER_LIST_CODE");
                // Any successful reply resets the retry count, even one whose body fails to parse.
                retryCount = 0;
                ResponseRouters routerData = null;
                try {
                    routerData = gson.fromJson(data, ResponseRouters.class);
                } catch (Exception e) {
                    RouterLog.error("RouterBindManager", e.toString());
                }

                List<RouterItem> items = null;
                if (routerData != null) {
                    items = routerData.device;
                }
                // Receivers always get result 1 and a non-null list. An unparseable body or a
                // missing device list yields an empty list rather than an error.
                ArrayList<RouterItem> datas = new ArrayList<RouterItem>();
                if (items != null && items.size() > 0) {
                    for (RouterItem item : items) {
                        datas.add(item);
                    }
                }
                Intent intent = new Intent("com.letv.router.ACTION_ROUTER_LIST");
                intent.putExtra("result", 1);
                intent.putExtra("data", datas);
                sendAppBroadcast(intent);
                break;
            }

            case 4002: {
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:ACTION_BIND_ROUTER");
                Intent intent = new Intent("com.letv.router.ACTION_BIND");

                // Bind succeeds only when data.result is 0. An empty body, a parse failure, a
                // missing data object or a nonzero result each broadcast result 0 without an
                // errno.
                if (TextUtils.isEmpty(data)) {
                    RouterLog.debug("RouterBindManager", "onRequestSuccess ---> bind router failed, data is empty");
                    intent.putExtra("result", 0);
                    sendAppBroadcast(intent);
                    break;
                }
                ResponseBindRouter bindResult = null;
                try {
                    bindResult = gson.fromJson(data, ResponseBindRouter.class);
                } catch (Exception e) {
                    RouterLog.warn("RouterBindManager", e);
                }
                if (bindResult != null && bindResult.data != null) {
                    if (bindResult.data.result == 0) {
                        RouterLog.debug("RouterBindManager", "onRequestSuccess ---> bind router success");
                        // The admin token from the reply is saved only when
                        // CommonUtil.isNewerVersion returns true for the given version string;
                        // result 1 is broadcast either way.
                        if (CommonUtil.isNewerVersion("5.0.014S")) {
                            RouterLog.debug("RouterBindManager", "save local token");
                            PreferenceStore.setAdminToken(context, bindResult.data.token);
                        }
                        intent.putExtra("result", 1);
                        sendAppBroadcast(intent);
                    } else {
                        RouterLog.debug("RouterBindManager", "onRequestSuccess ---> bind router failed, bindResult.result=" + bindResult.data.result);
                        intent.putExtra("result", 0);
                        sendAppBroadcast(intent);
                    }
                } else {
                    RouterLog.debug("RouterBindManager", "onRequestSuccess ---> bind router failed, Gson bindResult=null");
                    intent.putExtra("result", 0);
                    sendAppBroadcast(intent);
                }
                break;
            }

            case 4004: {
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:GET_BIND_STATUS_CODE");
                // An empty reply only shows a toast; no broadcast is sent on this path.
                if (TextUtils.isEmpty(data)) {
                    ToastHelper.showToast(context, R.string.bind_error);
                    RouterLog.debug("RouterBindManager", "onRequestSuccess ---> get bind status error, data is empty, send GlobalConstant.UI_MESSAGE_DISMISS_LOGIN_PROGRESS broadcast");
                    break;
                }
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> get bind status success, send GlobalConstant.ACTION_UI_MESSAGE broadcast");

                // Any non-empty body counts as success. The UI is asked, via NOTIFY_CHANGE type
                // 1002, to show the local-bind confirmation title.
                Intent intent = new Intent("com.letv.router.NOTIFY_CHANGE");
                intent.putExtra("type", 1002);
                intent.putExtra("titleRes", R.string.bind_local_router_confirm);
                sendAppBroadcast(intent);
                break;
            }

            case 4005: {
                RouterLog.debug("RouterBindManager", "onRequestSuccess ---> requestCode:GET_BIND_USER");
                Intent intent = new Intent("com.letv.router.ACTION_BIND");
                // The first non-empty value among mobile, email and nickname is used. getString
                // throws when a key is missing, and the catch keeps whatever was assigned last.
                // For example, an empty mobile and a missing email leave the user as "".
                String user = "";
                try {
                    JSONObject dataJson = new JSONObject(data);
                    if (dataJson != null) {
                        JSONObject userInfo = dataJson.getJSONObject("userInfo");
                        if (userInfo != null) {
                            user = userInfo.getString("mobile");
                            if (TextUtils.isEmpty(user)) {
                                user = userInfo.getString("email");
                                if (TextUtils.isEmpty(user)) {
                                    user = userInfo.getString("nickname");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    RouterLog.warn("RouterBindManager", "parse data to JSONObject error", e);
                }
                RouterLog.debug("RouterBindManager", "router is binded by : " + user);
                // A successful lookup still reports result 0 with errno 10002. This tells
                // receivers the router is bound to the account named in "user".
                intent.putExtra("result", 0);
                intent.putExtra("errno", 10002);
                intent.putExtra("user", user);
                sendAppBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public void onRequestError(int requestCode, int type, int errno, String errMsg) {
        RouterLog.debug("RouterBindManager", "onRequestError ---> errmsg:" + errMsg + " errno:" + errno);
        switch (requestCode) {
            case 4003: {
                RouterLog.debug("RouterBindManager", "onRequestError ---> requestCode:GET_ROUTER_LIST_CODE");
                // Failures 1 and 2 retry the request. The third resets the counter, clears the
                // stored device id, SSID and bind status, and reports result 0 with its errno.
                if (++retryCount < 3) {
                    // The retry passes this manager as the callback again, so the next error on
                    // this code increments the count once more.
                    startRequestRouterList();
                } else if (retryCount == 3) {
                    retryCount = 0;
                    setCurrentDeviceId("");
                    setCurrentSsid("");
                    setBindStatus(0);
                    Intent intent = new Intent("com.letv.router.ACTION_ROUTER_LIST");
                    intent.putExtra("result", 0);
                    intent.putExtra("errno", errno);
                    sendAppBroadcast(intent);
                }
                break;
            }

            case 4002: {
                RouterLog.debug("RouterBindManager", "onRequestError ---> requestCode:BIND_ROUTER_CODE");
                if (TextUtils.isEmpty(errMsg)) {
                    RouterLog.debug("RouterBindManager", "onRequestError ---> bind router failed, data is empty");
                    Intent intent = new Intent("com.letv.router.ACTION_BIND");
                    intent.putExtra("result", 0);
                    intent.putExtra("errno", errno);
                    sendAppBroadcast(intent);
                    break;
                }
                // result stays -1 when errMsg is not JSON or lacks data.data.result, and that case
                // takes the generic failure branch. For example, errMsg
                // {"data":{"data":{"result":1}}} yields 1 and the password-error path.
                JSONObject dataJson;
                int result = -1;
                try {
                    dataJson = new JSONObject(errMsg);
                    if (dataJson != null) {
                        JSONObject data = dataJson.getJSONObject("data");
                        if (data != null) {
                            JSONObject innerData = data.getJSONObject("data");
                            if (innerData != null) {
                                result = innerData.getInt("result");
                            }
                        }
                    }

                } catch (Exception e) {
                    RouterLog.warn("RouterBindManager", "parse errmsg to JSONObject error", e);
                }
                // result 为 1 表示网关密码错误
                if (result == 1) {
                    RouterLog.debug("RouterBindManager", "onRequestError ---> bind router failed, gateway password input error. send GlobalConstant.ACTION_UI_MESSAGE broadcast");
                    // The password-error path sends NOTIFY_CHANGE type 1002 without a title
                    // resource and shows a toast; no ACTION_BIND broadcast goes out.
                    Intent uiIntent = new Intent("com.letv.router.NOTIFY_CHANGE");
                    uiIntent.putExtra("type", 1002);
                    sendAppBroadcast(uiIntent);
                    ToastHelper.showToast(context, R.string.input_wrong_gateway_toast);
                } else {
                    RouterLog.debug("RouterBindManager", "onRequestError ---> bind router failed, result=" + result);
                    Intent intent = new Intent("com.letv.router.ACTION_BIND");
                    intent.putExtra("result", 0);
                    intent.putExtra("errno", errno);
                    sendAppBroadcast(intent);
                }
                break;
            }

            case 4004: {
                RouterLog.debug("RouterBindManager", "onRequestError ---> requestCode:GET_BIND_STATUS_CODE");
                // On errno 10002 the outcome comes later from the lookup: its success or error
                // branch each broadcasts ACTION_BIND with result 0 and errno 10002.
                if (errno == 10002) {
                    routerApi.getBoundUser(routerId, this);
                } else {
                    Intent intent = new Intent("com.letv.router.ACTION_BIND");
                    intent.putExtra("result", 0);
                    intent.putExtra("errno", errno);
                    sendAppBroadcast(intent);
                }
                break;
            }

            case 4005: {
                RouterLog.debug("RouterBindManager", "onRequestError ---> requestCode:GET_BIND_USER");
                Intent intent = new Intent("com.letv.router.ACTION_BIND");
                intent.putExtra("result", 0);
                // The errno is fixed at 10002 whatever the lookup error was, and no "user" extra
                // is attached.
                intent.putExtra("errno", 10002);
                sendAppBroadcast(intent);
                break;
            }

            case 4006: {
                RouterLog.debug("RouterBindManager", "onRequestError ---> requestCode:UNBIND_ROUTER_CODE");
                Intent intent = new Intent("com.letv.router.ACTION_UNBIND");
                intent.putExtra("result", 0);
                intent.putExtra("errno", errno);
                sendAppBroadcast(intent);
                break;
            }

            case 1023: {
                RouterLog.debug("RouterBindManager", "onRequestError ---> requestCode:REMOTE_UNBIND_ROUTER_CODE");
                // A failed remote unbind gets the same offline fallback as a success reply that
                // does not confirm the unbind.
                startUnbindRouterOffline();
                break;
            }
        }
    }

    @Override
    public void onRequestCancel(int requestCode) {

    }

    private void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
