/*
 * Polls a remote router for its download speed, connected devices, WLAN settings, upgrade info and
 * 2.4G signal strength, and turns the replies into state on the shared RouterInfoData singleton
 * plus broadcasts. startGet starts a HandlerThread whose MainHandler gets staggered messages 4097
 * to 4101; replies come back through the RequestListener callbacks, and each callback re-posts its
 * own message code after 7000 ms, so every request kind forms its own self-repeating chain.
 * Consecutive successes and errors are counted to move the router status between ONLINE, OFFLINE
 * and NOT_FOUND. Upgrade checks run on a second thread that is created on demand, and the running
 * flag and a null handler stop late replies from scheduling more work.
 */
package com.letv.router.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.SignalStatus;
import com.letv.router.manager.DeviceListStore;
import com.letv.router.manager.DeviceManager;
import com.letv.router.manager.LoginManager;
import com.letv.router.manager.LoginStatus;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.responsebean.ResponseGetDeviceList;
import com.letv.router.remotecontrol.responsebean.ResponseGetSignalStrength;
import com.letv.router.remotecontrol.responsebean.ResponseGetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseSpeedBean;
import com.letv.router.request.LoginClient;
import com.letv.router.request.RequestListener;
import com.letv.router.request.RouterUpgradeHandler;
import com.letv.router.utils.DeviceListPersister;
import com.letv.router.utils.ErrorCodeUtils;
import com.letv.router.utils.Logger;
import com.letv.router.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouterInfoGetService extends Service implements RequestListener {

    /**
     * The interval before a request is repeated
     */
    private final int repeatDelayMillis = 7000;
    /**
     * The sub step delay interval on start get data
     */
    private final int stepDelayMillis = 500;

    /**
     * Each status needs a run of results in a row: NOT_FOUND is set when notFoundCnt reaches 2
     * (compared with <), ONLINE when onlineCnt reaches 3 (compared with <=), and OFFLINE when
     * offlineErrorCnt reaches 2 (compared with <=).
     */
    private final int notFoundThreshold = 2;
    private final int onlineThreshold = 2;
    private final int offlineThreshold = 1;
    private final int minSignalLevel = 1;

    /**
     * The singleton router data holder
     */
    RouterInfoData routerInfo;
    /**
     * Set to the service itself in onCreate and used for broadcasts and for the manager
     * singletons.
     */
    private Context context = null;
    /**
     * The same binder instance is handed to every client that binds.
     */
    private IBinder binder = new LocalBinder(this);

    /**
     * Indicate router info get task status
     */
    private boolean running = false;

    /**
     * Non-null exactly while polling runs; startGet treats a non-null value as "already running".
     */
    private HandlerThread handlerThread;
    /**
     * Set to null by stopGet, and every reply callback checks for null before re-posting, so a
     * reply that arrives after a stop schedules nothing.
     */
    private MainHandler handler;

    /**
     * Created lazily by the check_router_upgradable start command and released only in onDestroy,
     * so it can outlive a stopGet.
     */
    private HandlerThread upgradeThread;
    private RouterUpgradeHandler upgradeHandler;
    /**
     * Passed to RouterUpgradeHandler as its event target, and cleared of pending 1017 messages on
     * release.
     */
    private UpgradeEventHandler upgradeEventHandler;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Fetched lazily by each request method from the application context on first use.
     */
    private LoginClient loginClient;
    /**
     * Both reply callbacks drop every reply while logged out, so the chain for that request is not
     * re-posted.
     */
    LoginManager loginManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the one binder built at field initialisation, whatever the intent.
        return binder;
    }

    @Override
    public void onCreate() {
        Logger.d("RouterInfoGetService", "onCreate");
        super.onCreate();
        // Must be set before the singletons below receive it and before any broadcast is sent.
        context = this;

        routerInfo = RouterInfoData.getInstance();
        loginManager = LoginManager.getInstance(context);
        // The receiver stays registered for the whole service lifetime, including while polling is
        // stopped.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        Logger.d("RouterInfoGetService", "onDestroy");
        super.onDestroy();

        // Polling stops first, so running is false and the handler is gone before the shared
        // router data is cleared.
        stopGet();
        routerInfo.clear();
        unregisterNetworkReceiver();
        // The upgrade thread is released here only, because stopGet does not touch it.
        releaseUpgradeThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("RouterInfoGetService", "onStartCommand ---> intent:" + intent);

        // Under START_STICKY the system can restart the service with a null intent, and that case
        // does nothing.
        if (intent != null) {
            // The extras are checked in this order, so stopget wins when several flags are set on
            // one intent.
            if (intent.getBooleanExtra("stopget", false)) {
                stopGet();
            } else if (intent.getBooleanExtra("startget", false)) {
                startGet();
            } else if (intent.getBooleanExtra("check_router_upgradable", false)) {
                // The upgrade thread must exist before the 1016 reply arrives, or checkVersion in
                // that reply has no handler to post to.
                if (upgradeThread == null) {
                    initUpgradeThread();
                }

                requestUpgradeInfo();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    /**
     * Start the task of getting router info
     */
    public void startGet() {
        // Locks the same object as stopGet, so a start and a stop cannot interleave their thread
        // setup and teardown.
        synchronized (routerInfo) {
            // A start while polling already runs keeps the running loop, so no second thread and
            // no second chain of requests begins.
            if (handlerThread != null) {
                return;
            }
            running = true;
            handlerThread = new HandlerThread("RouterInfoGetService_HandlerThread");
            handlerThread.start();
            handler = new MainHandler(this, handlerThread.getLooper());

            // add the upgrade info check task
            int delayStep = 1;
            // Message 4100 goes out at once, then each following message is 500 ms later than the
            // one before. With the signal check enabled the order is 4101 at 500, 4099 at 1000,
            // 4097 at 1500 and 4098 at 2000 ms; without it 4099 is at 500, 4097 at 1000 and 4098
            // at 1500 ms.
            handler.sendEmptyMessage(4100);
            if (!NetworkUtils.isSignalCheckUnsupported(context) && !NetworkUtils.isSignalCheckDisabled(context)) {
                handler.sendEmptyMessageDelayed(4101, stepDelayMillis);
                delayStep++;
            }
            handler.sendEmptyMessageDelayed(4099, delayStep * stepDelayMillis);
            delayStep++;

            handler.sendEmptyMessageDelayed(4097, delayStep * stepDelayMillis);
            delayStep++;
            handler.sendEmptyMessageDelayed(4098, delayStep * stepDelayMillis);
        }
    }

    /**
     * Stop the task of getting router info
     */
    public void stopGet() {
        synchronized (routerInfo) {
            // Cleared first, so replies that arrive during teardown are dropped by the running
            // checks in the callbacks.
            running = false;

            // All five pending codes are removed before the handler is nulled, so no queued poll
            // fires and callbacks stop re-posting.
            if (handler != null) {
                handler.removeMessages(4099);
                handler.removeMessages(4097);
                handler.removeMessages(4098);
                handler.removeMessages(4100);
                handler.removeMessages(4101);
                handler = null;
            }

            if (handlerThread != null) {
                // Quits the looper and waits at most 500 ms. The reference is nulled even if the
                // join times out or is interrupted, so a later startGet can create a new thread.
                handlerThread.getLooper().quit();
                try {
                    handlerThread.join(500);
                } catch (InterruptedException e) {
                    Logger.e("RouterInfoGetService", e);
                }
                handlerThread = null;
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        Logger.d("RouterInfoGetService", "onRequestSuccess ---> requestCode:" + requestCode + ", data:" + data);
        if (!loginManager.isLoggedIn()) {
            Logger.d("RouterInfoGetService", "no login, ignore handle onRequestSuccess ---> requestCode:" + requestCode);
            return;
        }

        // One Gson instance parses both the outer reply and, for 1016, the JSON string nested
        // inside it.
        Gson gson = new Gson();
        switch (requestCode) {
            case 1001:
                // A stopped service drops the reply before re-posting, which ends the 4097 chain.
                if (!running) {
                    break;
                }
                // Any successful speed reply counts toward ONLINE, even if its body fails to parse
                // below.
                handleRouterOnline();

                ResponseSpeedBean speedResponse = null;
                try {
                    speedResponse = gson.fromJson(data, ResponseSpeedBean.class);
                } catch (Exception e) {
                    Logger.w("RouterInfoGetService", e.toString());
                }

                // Only a status of 0 with a positive speed that differs from the stored one
                // updates the value and sends a type 0 broadcast. For example, a stored 120
                // followed by a reply of 120 sends nothing, and a reply of 0 keeps 120.
                if (speedResponse != null && speedResponse.status == 0) {
                    int speed = speedResponse.result.curSpeed;
                    if (speed > 0) {
                        if (routerInfo.curSpeed != speed) {
                            routerInfo.curSpeed = speed;
                            // Send the broadcast to update router speed
                            Logger.d("RouterInfoGetService", "send speed update broadcast");
                            sendUpdateBroadcast(0);
                        }
                    }
                }
                
                // Re-posting after every reply, parsed or not, is what keeps the speed poll
                // repeating every 7000 ms.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4097, repeatDelayMillis);
                }
                break;

            case 1013:
                if (!running) {
                    break;
                }

                handleRouterOnline();
                ResponseGetDeviceList deviceListResponse = null;
                try {
                    deviceListResponse = gson.fromJson(data, ResponseGetDeviceList.class);
                } catch (Exception e) {
                    Logger.e("RouterInfoGetService", e);
                }

                // An unparsable reply or a null result leaves the device list and the store
                // untouched, but the poll is still re-posted below.
                if (deviceListResponse != null && deviceListResponse.result != null) {
                    int count = deviceListResponse.result.size();
                    Logger.d("RouterInfoGetService", "The number of devices is " + count);

                    DeviceDetail responseDevice = null;
                    DeviceDetail viewDevice = null;
                    List<DeviceDetail> devices = new ArrayList<DeviceDetail>();
                    ArrayList<String> macList = new ArrayList<String>();

                    for (int i = 0; i < count; i++) {
                        responseDevice = deviceListResponse.result.get(i);
                        Logger.d("RouterInfoGetService", "Device IP is " + responseDevice.ipAddr + ", Device MAC is "
                                + responseDevice.macAddr + ", Link time is " + responseDevice.linkTime);

                        if (responseDevice.ipAddr != null && responseDevice.ipAddr.trim().equals("192.168.1.1")) {
                            continue;
                        }

                        String mac = responseDevice.macAddr;
                        // A null or empty MAC is skipped, and for a repeated MAC only the first
                        // entry is kept. The MAC is recorded even when the entry fails the field
                        // check below.
                        if (mac != null && mac.length() != 0 && !macList.contains(mac)) {
                            macList.add(mac);

                            // An entry missing any of these six fields is left out of devices,
                            // while its MAC stays in macList.
                            if (responseDevice.deviceName != null && responseDevice.allBytes != null && responseDevice.downloadSpeed != null
                                    && responseDevice.uploadSpeed != null && responseDevice.ipAddr != null && responseDevice.macAddr != null) {
                                String downloadSpeed = responseDevice.downloadSpeed.trim();
                                String uploadSpeed = responseDevice.uploadSpeed.trim();
                                String allBytes = responseDevice.allBytes.trim();

                                // Blank speed and byte values become "0", so later code always
                                // gets a number string.
                                if (TextUtils.isEmpty(downloadSpeed)) {
                                    downloadSpeed = "0";
                                }
                                if (TextUtils.isEmpty(uploadSpeed)) {
                                    uploadSpeed = "0";
                                }
                                if (TextUtils.isEmpty(allBytes)) {
                                    allBytes = "0";
                                }

                                viewDevice = new DeviceDetail(responseDevice.linkType, responseDevice.ipAddr, responseDevice.macAddr, downloadSpeed,
                                        uploadSpeed, allBytes, responseDevice.deviceName, responseDevice.linkTime, responseDevice.downloadLimit,
                                        responseDevice.uploadLimit, responseDevice.nickname, responseDevice.isInBlacklist, responseDevice.qosMnpLastTime);
                                devices.add(viewDevice);
                            }
                        }
                    }

                    // pass the MAC list of the connected devices to the store
                    if (macList.size() != 0 && running) {
                        // The store is only updated when at least one MAC was found and polling
                        // still runs; an empty result leaves its previous list in place.
                        DeviceListStore store = DeviceListStore.getInstance(context);
                        store.setMacList(macList);
                    }

                    // The merge changes routerInfo.devices and also consumes the devices list. The
                    // type 1 broadcast goes out only when something changed.
                    if (updateDeviceList(devices)) {
                        Logger.d("RouterInfoGetService", "send device list update broadcast");
                        sendUpdateBroadcast(1);
                    }
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4098, repeatDelayMillis);
                }
                break;

            case 1016:
                // Not gated by running, and a successful reply is not re-posted, so the upgrade
                // check runs once per request and repeats only after errors.
                RouterDataBase upgradeDataResult = null;
                try {
                    upgradeDataResult = gson.fromJson(data, RouterDataBase.class);
                } catch (Exception e) {
                    Logger.e("RouterInfoGetService", e);
                }
                
                if (upgradeDataResult != null && upgradeDataResult.result != null) {
                    Logger.d("RouterInfoGetService", "onRequestSuccess ---> getRouterUpgradeInfo, result:" + upgradeDataResult.result);
                    boolean isUpgradable = false;
                    try {
                        // The result is a JSON string parsed a second time; a blank string or a
                        // parse failure leaves isUpgradable false.
                        if (!upgradeDataResult.result.trim().equals("")) {
                            isUpgradable = gson.fromJson(upgradeDataResult.result, RouterUpgradeInfo.class).ready;
                        }
                    } catch (Exception e) {
                        Logger.e("RouterInfoGetService", e);
                    }
                    Logger.d("RouterInfoGetService", "send rotuer_upgradable update broadcast");
                    // The flag is stored and a type 3 broadcast is sent whenever the outer result
                    // is non-null, even when the value did not change.
                    routerInfo.isRouterUpgradable = isUpgradable;
                    sendUpdateBroadcast(3);
                    Logger.d("RouterInfoGetService", "isUpgradable:" + isUpgradable);
                    // Does nothing unless the upgrade thread was created by a
                    // check_router_upgradable start command.
                    checkVersion();
                }
                
                break;

            case 1009:
                if (!running) {
                    break;
                }

                Logger.d("RouterInfoGetService", "onRequestSuccess ---> requestAction:ACTION_GET_WLAN_SETTING_CODE");
                ResponseGetWlanSetting wlanSettingResponse = null;
                try {
                    wlanSettingResponse = gson.fromJson(data, ResponseGetWlanSetting.class);
                } catch (Exception e) {
                    Logger.e("RouterInfoGetService", "onRequestSuccess ---> Exception:", e);
                }

                // A successful WLAN reply is not re-posted, so the SSID is fetched again only
                // after an error or when handleRouterOnline posts 4099 on turning ONLINE.
                if (wlanSettingResponse != null && wlanSettingResponse.result != null) {
                    DeviceManager.getInstance(context).setSsid(wlanSettingResponse.result.SSID);
                    Logger.d("RouterInfoGetService", "send title ssid update broadcast");
                    sendUpdateBroadcast(2);
                }
                break;
                
            case 1020:
                ResponseGetSignalStrength signalStrengthResponse = null;
                try {
                    signalStrengthResponse = gson.fromJson(data , ResponseGetSignalStrength.class);
                } catch (Exception e) {
                    Logger.e("RouterInfoGetService", e);
                }

                if (signalStrengthResponse != null && signalStrengthResponse.status == 0 && signalStrengthResponse.result != null) {
                    SignalStatus status = signalStrengthResponse.result;
                    Logger.d("RouterInfoGetService", "RouterInfoGetService:2.4G scale is " + status.scaleFor24G);
                    // This is a string comparison, not a numeric one: "2" and "10" are greater
                    // than "1", while "0" and "1" are not. A match sends the separate signal
                    // strength broadcast.
                    if (status.scaleFor24G.compareTo("1") > 0) {
                        sendUpdateBroadcast(4);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        Logger.d("RouterInfoGetService", "onRequestStart ---> requestCode:" + requestCode);
    }

    @Override
    public void onRequestError(int requestCode, int errorCode, int subErrorCode, String errMsg) {
        Logger.d("RouterInfoGetService", "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errMsg);
        // Errors while logged out are ignored and not re-posted, which ends that chain just as in
        // onRequestSuccess.
        if (!loginManager.isLoggedIn()) {
            Logger.d("RouterInfoGetService", "no login, ignore handle onRequestError ---> requestCode:" + requestCode);
            return;
        }

        // Every error re-posts its own code after 7000 ms while the handler exists. Only the speed
        // and device list errors feed the status counters; 1016 and 1020 are not gated by running,
        // so they rely on the null handler after a stop.
        switch (requestCode) {
            case 1001:
                if (!running) {
                    break;
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4097, repeatDelayMillis);
                }
                handleRequestError(errorCode, subErrorCode);
                break;

            case 1013:
                if (!running) {
                    break;
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4098, repeatDelayMillis);
                }
                handleRequestError(errorCode, subErrorCode);
                break;

            case 1009:
                if (!running) {
                    break;
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4099, repeatDelayMillis);
                }
                break;

            case 1016:
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4100, repeatDelayMillis);
                }
                break;

            case 1020:
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4101,repeatDelayMillis);
                }
                break;
        }
    }

    @Override
    public void onRequestCancel(int requestCode) {
        Logger.d("RouterInfoGetService", "onRequestCancel ---> requestCode:" + requestCode);
    }

    private void checkVersion() {
        Logger.d("RouterInfoGetService", "checkVersionCompatibility");
        // Message 1017 goes to the upgrade worker; without the upgrade thread the check is skipped
        // without any notice.
        if (upgradeHandler != null) {
            upgradeHandler.sendEmptyMessage(1017);
        }
    }

    private void initUpgradeThread() {
        // The guard makes repeated calls harmless; the worker handler runs on the new thread's
        // looper and reports back through upgradeEventHandler.
        if (upgradeThread == null) {
            upgradeThread = new HandlerThread("RouterUpgrade_HandlerThread");
            upgradeThread.start();
            upgradeEventHandler = new UpgradeEventHandler(this);
            upgradeHandler = new RouterUpgradeHandler(this, upgradeThread.getLooper(), upgradeEventHandler);
        }
    }

    private void releaseUpgradeThread() {
        // Teardown order is: drop pending 1017 events, release the worker handler, then quit the
        // looper and wait at most 500 ms.
        if (upgradeEventHandler != null) {
            upgradeEventHandler.removeMessages(1017);
            upgradeEventHandler = null;
        }

        if (upgradeHandler != null) {
            upgradeHandler.release();
            upgradeHandler = null;
        }

        if (upgradeThread != null) {
            upgradeThread.getLooper().quit();
            try {
                upgradeThread.join(500);
            } catch (InterruptedException e) {
                Logger.e("RouterInfoGetService", e);
            }
            upgradeThread = null;
        }
    }

    /**
     * Merges the newly fetched devices into the local device list.
     * 
     * @param newDevices the devices reported by the router
     * @return the device list is updated flag
     */
    private boolean updateDeviceList(List<DeviceDetail> newDevices) {
        // A local device is matched to a new one by MAC. A match refreshes it and takes it out of
        // newDevices, so what is left of newDevices are the new arrivals. For example, local [A,B]
        // and new [B,C] remove A, refresh B and append C, giving [B,C] and true.
        boolean isUpdated = false;
        if (newDevices != null && newDevices.size() > 0) {

            if (routerInfo.devices.size() != 0) {
                // remove the disconnected clients.
                boolean isMatchClient = false;
                for (Iterator<DeviceDetail> localClientIter = routerInfo.devices.iterator(); localClientIter.hasNext();) {
                    DeviceDetail localClient = localClientIter.next();
                    isMatchClient = false;
                    for (Iterator<DeviceDetail> newClientIter = newDevices.iterator(); newClientIter.hasNext();) {
                        DeviceDetail newClient = newClientIter.next();
                        // On a match missCount drops back to 0, so the removal below only ever
                        // happens on the first poll that misses the device.
                        if (newClient.macAddr.equals(localClient.macAddr)) {
                            isMatchClient = true;
                            localClient.missCount = 0;

                            // update the device name
                            if (!localClient.deviceName.equals(newClient.deviceName)) {
                                localClient.deviceName = newClient.deviceName;
                                isUpdated = true;
                            }
                            if (localClient.nickname == null && newClient.nickname != null) {
                                localClient.nickname = newClient.nickname;
                                isUpdated = true;
                            }

                            if (localClient.nickname != null && !localClient.nickname.equals(newClient.nickname)) {
                                localClient.nickname = newClient.nickname;
                                isUpdated = true;
                            }

                            // force to update
                            localClient.allBytes = newClient.allBytes;
                            localClient.downloadSpeed = newClient.downloadSpeed;
                            localClient.ipAddr = newClient.ipAddr;
                            localClient.macAddr = newClient.macAddr;
                            localClient.linkTime = newClient.linkTime;
                            newClientIter.remove();
                            break;
                        }
                    }

                    if (!isMatchClient) {
                        localClient.missCount++;
                        // missCount is 0 before a miss, so it always reaches 1 here and the device
                        // is removed on its first absence.
                        if (localClient.missCount == 1) {
                            // if the client is not in the scan results, remove
                            // it from the local list
                            localClientIter.remove();
                            isUpdated = true;
                        }
                    }
                }

                // Unmatched new devices are appended after the loop so they are not compared
                // against themselves.
                if (newDevices.size() > 0) {
                    routerInfo.devices.addAll(newDevices);
                    isUpdated = true;
                }
            } else {
                routerInfo.devices.addAll(newDevices);
                isUpdated = true;
            }

        } else {
            // An empty or null report counts as a miss for every local device, which removes all
            // of them.
            if (routerInfo.devices.size() > 0) {
                for (Iterator<DeviceDetail> localClientIter = routerInfo.devices.iterator(); localClientIter.hasNext();) {
                    DeviceDetail localClient = localClientIter.next();
                    localClient.missCount++;
                    if (localClient.missCount == 1) {
                        // if the client is not in the scan result, remove it
                        // from the local list
                        localClientIter.remove();
                        isUpdated = true;
                    }
                }
            }
        }

        // The list is saved only when it changed and still has entries, so a list that was emptied
        // is not saved.
        if (!routerInfo.devices.isEmpty() && isUpdated) {
            DeviceListPersister.save(routerInfo.devices);
        }

        return isUpdated;
    }

    /**
     * Handle remote router online event
     */
    private void handleRouterOnline() {
        // An online result resets the other two counters, so the offline and not-found runs must
        // start again from zero.
        routerInfo.notFoundCnt = 0;
        routerInfo.offlineErrorCnt = 0;
        routerInfo.onlineCnt++;

        Logger.d("RouterInfoGetService", "handleRemoteRouterOnline ---> count: " + routerInfo.onlineCnt);

        // The status turns ONLINE on the third consecutive online result (onlineCnt 3 >
        // onlineThreshold 2). Later calls return here until another status intervenes.
        if (routerInfo.status == RouterInfoData.RouterStatus.ONLINE || routerInfo.onlineCnt <= onlineThreshold) {
            return;
        }

        // Only the transition into ONLINE does this work; it also moves the login status to
        // LOGIN_NORMAL if needed.
        routerInfo.status = RouterInfoData.RouterStatus.ONLINE;
        if (loginManager.getCurrentLoginStatus() != LoginStatus.LOGIN_NORMAL) {
            Logger.d("RouterInfoGetService", "handleRemoteRouterOnline ---> setCurrentLoginStatus: LOGIN_NORMAL");
            loginManager.setCurrentLoginStatus(LoginStatus.LOGIN_NORMAL);
        }

        if (handler != null) {
            // Fetches the WLAN settings again 7000 ms after the router comes back online.
            handler.sendEmptyMessageDelayed(4099, repeatDelayMillis);
        }

        sendBroadcast(new Intent("com.letv.router.UPDATE_HOMEPAGE"));
    }

    /**
     * Handle remote router offline event
     */
    private void handleRouterOffline() {
        // An offline error breaks any online or not-found run.
        routerInfo.notFoundCnt = 0;
        routerInfo.onlineCnt = 0;
        routerInfo.offlineErrorCnt++;

        Logger.d("RouterInfoGetService", "handleRemoteRouterOffline ---> count: " + routerInfo.offlineErrorCnt);

        // The status turns OFFLINE on the second consecutive offline error (offlineErrorCnt 2 >
        // offlineThreshold 1).
        if (routerInfo.status == RouterInfoData.RouterStatus.OFFLINE || routerInfo.offlineErrorCnt <= offlineThreshold) {
            return;
        }

        routerInfo.status = RouterInfoData.RouterStatus.OFFLINE;
        if (loginManager.getCurrentLoginStatus() != LoginStatus.LOGIN_OFFLINE) {
            Logger.d("RouterInfoGetService", "handleRemoteRouterOffline ---> setCurrentLoginStatus: LOGIN_OFFLINE");
            loginManager.setCurrentLoginStatus(LoginStatus.LOGIN_OFFLINE);
        }
        // Sent only on the transition into OFFLINE, not on every offline error.
        sendBroadcast(new Intent("com.letv.router.UPDATE_HOMEPAGE"));
    }

    /**
     * Handle server not found event
     */
    private void handleServerNotFound() {
        // A not-found error breaks any online or offline run; unlike the other two transitions,
        // this one leaves the login status as it is.
        routerInfo.notFoundCnt++;
        routerInfo.onlineCnt = 0;
        routerInfo.offlineErrorCnt = 0;

        Logger.d("RouterInfoGetService", "handleServerNotFound ---> count: " + routerInfo.notFoundCnt);

        // The status turns NOT_FOUND on the second consecutive not-found error (notFoundCnt 2 >=
        // notFoundThreshold 2).
        if (routerInfo.status == RouterInfoData.RouterStatus.NOT_FOUND || routerInfo.notFoundCnt < notFoundThreshold) {
            return;
        }

        routerInfo.status = RouterInfoData.RouterStatus.NOT_FOUND;
        Logger.d("RouterInfoGetService", "handleServerNotFound ---> send update broacast");
        sendBroadcast(new Intent("com.letv.router.UPDATE_HOMEPAGE"));
    }

    private void handleRequestError(int errCode, int subErrCode) {
        // Not-found is checked before offline, and any other error code counts as an online
        // result, so it can move the status to ONLINE.
        if (ErrorCodeUtils.isServerNotFound(errCode)) {
            handleServerNotFound();
        } else if (ErrorCodeUtils.isRouterOffline(errCode, subErrCode)) {
            handleRouterOffline();
        } else {
            handleRouterOnline();
        }
    }

    /**
     * Request the device list from the remote server
     */
    final void requestDeviceList() {

        Logger.d("RouterInfoGetService", "getDeviceList -->");

        // The reply arrives on this listener as request code 1013 and re-posts 4098.
        RequestBean bean = new RequestBean("getDeviceList");
        if (loginClient == null) {
            loginClient = LoginClient.getInstance(getApplicationContext());
        }

        loginClient.sendRequest(1013, bean, this);
    }

    /**
     * Request router upgrade info from the remote server
     */
    final void requestUpgradeInfo() {

        Logger.d("RouterInfoGetService", "getIsRouterUpgradable -->");

        // The reply arrives as request code 1016; this request is also sent straight from
        // onStartCommand outside the polling loop.
        RequestBean bean = new RequestBean("getRouterUpgradeInfo");
        if (loginClient == null) {
            loginClient = LoginClient.getInstance(getApplicationContext());
        }

        loginClient.sendRequest(1016, bean, this);
    }

    /**
     * Request wlan settings from the remote server
     */
    final void requestWlanSettings() {

        Logger.d("RouterInfoGetService", "getSSID -->");

        // The reply arrives as request code 1009; only errors re-post 4099.
        RequestBean bean = new RequestBean("getWlanSettings");
        if (loginClient == null) {
            loginClient = LoginClient.getInstance(getApplicationContext());
        }

        loginClient.sendRequest(1009, bean, this);
    }

    /**
     * Request the download speed from the remote server
     */
    final void requestDownloadSpeed() {

        Logger.d("RouterInfoGetService", "getDownloadSpeed -->");

        // The reply arrives as request code 1001 and re-posts 4097 on both success and error.
        RequestBean bean = new RequestBean("getDownloadSpeed");
        if (loginClient == null) {
            loginClient = LoginClient.getInstance(getApplicationContext());
        }

        loginClient.sendRequest(1001, bean, this);
    }

    /**
     * Request the 2.4G signal strength
     */
    final void requestSignalStrength() {
        Logger.d("RouterInfoGetService", "RouterInfoGetService: getSignalStrength --> in");

        // The reply arrives as request code 1020; only errors re-post 4101.
        RequestBean bean = new RequestBean("getSignalStrength");
        if (loginClient == null) {
            loginClient = LoginClient.getInstance(getApplicationContext());
        }

        loginClient.sendRequest(1020, bean, this);
    }

    private void registerNetworkReceiver() {
        // One receiver listens for both the upgrade broadcast action and the network change
        // action.
        IntentFilter filter = new IntentFilter("com.letv.router.routerupgradebroadcastreceiver");
        filter.addAction("com.letv.router.NETWORK_CHANGE");
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // Called only from onDestroy, matching the one registration made in onCreate.
        unregisterReceiver(networkReceiver);
    }
    
    private void sendUpdateBroadcast(int type) {
    	Intent intent;
    	// Type 4 uses its own action with no extras; every other type goes out on the update
    	// action with a "type" extra: 0 for speed, 1 for devices, 2 for SSID, 3 for upgradability.
    	if (type == 4) {
    	    intent = new Intent("com.letv.router.ACTION_GET_SIGNAL_STRENGTH");
    	} else {
    	    intent = new Intent("com.letv.router.ROUTER_INFO_UPDATE");
            intent.putExtra("type", type);
    	}
    	context.sendBroadcast(intent);
    }
}
