/*
 * Lists the devices connected to the router and lets the user give one device MNP priority, or
 * open speed limiting for one device. On resume it starts a worker HandlerThread and posts a
 * device-list request code to it. Remote replies come back through onRequestSuccess or
 * onRequestError, are parsed with Gson, and are forwarded as messages to a main-looper handler.
 * parseDeviceList rebuilds the devices list and the header row that shows the current MNP device.
 * The state field serializes user actions, and onPause tears down both handlers and clears the
 * list, so each resume starts with a fresh fetch.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.dialog.CommonDialogFragment;
import com.letv.router.dialog.DialogType;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.login.LogoManager;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetQosMnpDevice;
import com.letv.router.remotecontrol.responsebean.ResponseGetDeviceList;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DeviceListSorter;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.WifiUtil;
import com.letv.router.view.LogoView;
import com.letv.router.view.adapter.DeviceListAdapter;
import com.letv.router.view.adapter.QosMnpClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as click listener for the header's views and as QosMnpClickListener for the adapter's rows,
 * so header and row taps pass through the same state checks.
 */
public class QOSActivity extends RouterBaseActivity implements View.OnClickListener, QosMnpClickListener {

    private static final String TAG = "QOSActivity";

    /**
     * Values of state. Every click handler returns at once unless state is STATE_IDLE, and sets
     * one of the busy values before it acts.
     */
    static final int STATE_IDLE = 12289;
    private static final int STATE_BUSY_MNP = 12291;
    private static final int STATE_BUSY_LIMIT = 12292;
    int state = STATE_IDLE;

    /**
     * QOSMnpBtn是否开启
     */
    boolean qosMnpEnabled = false;

    private com.letv.router.http.HttpRequestManager requestManager;

    private LinearLayout noDeviceLayout;

    /**
     * IP sent by the most recent setQosMnpDevice call, stored before the request goes out.
     */
    String qosMnpIp;
    int listFetchFailures = 0;

    private HandlerThread workerThread;

    private View headerView;
    private LinearLayout headerLayout;
    private RelativeLayout groupContentLayout;
    private CheckBox checkBox;
    private RelativeLayout contentLayout;
    private LogoView logoView;
    private TextView deviceNameTv;
    private RelativeLayout childContentLayout;
    private ImageView speedLimitedIcon;
    private TextView downloadSpeedTv;
    private Button mnpButton;
    private Button qosButton;
    private TextView countdownHourTv;
    private TextView countdownMinuteTv;
    private FrameLayout rocketFrame;
    private Animation rocketAnimation;
    /**
     * True while the header shows an MNP device. It sets the adapter's edit mode and is passed to
     * SpeedLimitedActivity.
     */
    private boolean hasQosMnpDevice = false;

    LogoManager deviceNameManager;

    private LogoUrlReceiver logoUrlReceiver;

    private QosCommandHandler workerHandler;
    private Handler uiHandler;

    private ListView deviceListView;
    DeviceListAdapter deviceAdapter;

    /**
     * Working copy built by parseDeviceList, which the header, dialogs and index lookups all read.
     * setWorkerRunning synchronizes on this list, so it must exist (created in initHelpers) before
     * onResume runs.
     */
    List<DeviceDetail> devices;

    /**
     * MAC of each kept device, filled alongside devices in parseDeviceList.
     */
    List<String> deviceMacs;

    private ProgressBar loadingBar;

    @Override
    public void initViews() {
        RouterLog.debug(TAG, "QOS:onCreate ---> setView ---> in.");
        super.setActionBarTitle(getResources().getString(R.string.title_activity_qos));
        setContentView(R.layout.activity_qos);
    }

    @Override
    public void initData() {
        deviceListView = (ListView) findViewById(R.id.device_list);
        noDeviceLayout = (LinearLayout) findViewById(R.id.no_device_ll);
        loadingBar = (ProgressBar) findViewById(R.id.qos_proBar);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initHelpers() {
        devices = new ArrayList<DeviceDetail>();
        deviceMacs = new ArrayList<String>();
        setTitle(getResources().getString(R.string.title_activity_qos));
        deviceAdapter = new DeviceListAdapter(this, devices, R.layout.list_item_qos, this);
        // Runs after the adapter is created, because updateHeader calls setEditMode on it. It also
        // runs before setAdapter, so the header is added first; older ListView versions throw if
        // addHeaderView follows setAdapter. Null leaves the header hidden.
        updateHeader(null);
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Inflates the header row on the first call only and reuses its views afterwards. A null
     * device hides the row, zeroes the countdown and stops the rocket. A device shows the row,
     * binds it through the adapter as position 0, and starts the countdown and animation.
     */
    private void updateHeader(DeviceDetail qosMnpDevice) {
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.list_item_qos_header, null);

            headerLayout = (LinearLayout) headerView.findViewById(R.id.header_ll);

            groupContentLayout = (RelativeLayout) headerView.findViewById(R.id.qos_group_content_rl);
            contentLayout = (RelativeLayout) headerView.findViewById(R.id.qos_content_rl);
            logoView = (LogoView) headerView.findViewById(R.id.qos_protrait_logo);
            deviceNameTv = (TextView) headerView.findViewById(R.id.qos_deviceName_tv);
            speedLimitedIcon = (ImageView) headerView.findViewById(R.id.qos_speedLimited_iv);
            downloadSpeedTv = (TextView) headerView.findViewById(R.id.qos_downloadSpeed_tv);
            mnpButton = (Button) headerView.findViewById(R.id.qos_mnp_btn);
            mnpButton.setText(R.string.action_cancel);

            checkBox = (CheckBox) headerView.findViewById(R.id.qos_check);

            childContentLayout = (RelativeLayout) headerView.findViewById(R.id.qos_child_content_rl);

            qosButton = (Button) headerView.findViewById(R.id.qos_btn);

            countdownHourTv = (TextView) headerView.findViewById(R.id.countdown_hour_tv);
            countdownMinuteTv = (TextView) headerView.findViewById(R.id.countdown_minute_tv);
            rocketFrame = (FrameLayout) headerView.findViewById(R.id.rocket_frame);

            mnpButton.setOnClickListener(this);
            groupContentLayout.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            logoView.setOnClickListener(this);
            deviceNameTv.setOnClickListener(this);
            downloadSpeedTv.setOnClickListener(this);
            checkBox.setOnClickListener(this);
            qosButton.setOnClickListener(this);

            // Not selectable as a list item; clicks are handled by the listeners set on its own
            // views.
            deviceListView.addHeaderView(headerView, null, false);

            rocketAnimation = AnimationUtils.loadAnimation(this, R.anim.rocket_run);
        }
        if (qosMnpDevice == null) {
            headerLayout.setVisibility(View.GONE);
            setCountdown(countdownHourTv, countdownMinuteTv, null);
            setRocketAnimation(rocketFrame, false);
            hasQosMnpDevice = false;
            deviceAdapter.setEditMode(hasQosMnpDevice);
        } else {
            setCountdown(countdownHourTv, countdownMinuteTv, qosMnpDevice.qosMnpLastTime);
            setRocketAnimation(rocketFrame, true);
            hasQosMnpDevice = true;
            deviceAdapter.bindView(0, qosMnpDevice, logoView, deviceNameTv, checkBox, speedLimitedIcon, downloadSpeedTv, hasQosMnpDevice);
            deviceAdapter.setEditMode(hasQosMnpDevice);
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a remaining time given as whole seconds in text. Empty or null shows 00:00. Text that
     * is not a number is logged and treated as 0 seconds, which shows 00:01 after the minute
     * rounding below.
     */
    private void setCountdown(TextView hourTV, TextView minuteTV, String time) {
        if (TextUtils.isEmpty(time)) {
            hourTV.setText("00");
            minuteTV.setText("00");
        } else {
            int seconds = 0;
            try {
                seconds = Integer.parseInt(time);
            } catch (NumberFormatException e) {
                RouterLog.warn(TAG, e);
            }

            CharSequence hour = DateFormat.format("hh", new Date(0));
            // Hours are zero-padded by hand: 9 hours shows 09, 12 shows 12.
            if (seconds / 3600 < 10) {
                hourTV.setText("0" + seconds / 3600);
            } else {
                hourTV.setText(seconds / 3600 + "");
            }

            // Minutes round up. For 3000 s, 3000 % 3600 = 3000, so min = 50 + 1 = 51 and the
            // display is 00:51. Exactly 300 s past the hour is special-cased to 5 rather than 6,
            // so a fresh 300-second value shows 00:05.
            long min = seconds % 3600;
            if (min == 300) {
                min = 5;
            } else {
                min = (min / 60) + 1;
            }

            // min can reach 60; for example, 3599 s gives 59 + 1. Then min % 60 prints 00 and the
            // branch below adds one hour, so 3599 s shows 01:00.
            CharSequence minutue = String.format("%02d", min % 60);
            // A rounded-up 60 minutes is a whole hour more.
            if (min == 60) {
                hourTV.setText(String.format("%02d", seconds / 3600 + 1));
            }
 
            minuteTV.setText(minutue);
        }
    }

    /**
     * 按逻辑执行或者停止动画
     * 
     * @param animationView 需要设置动画的view
     * @param run 需要设置动画播放
     */
    private void setRocketAnimation(View animationView, boolean run) {
        // Starting only when no animation is attached keeps repeated header refreshes from
        // restarting it. clearAnimation detaches it, so the next run starts fresh.
        if (run) {
            RouterLog.debug(TAG, "start Annimation");
            if (animationView.getAnimation() == null) {
                animationView.startAnimation(rocketAnimation);
            }
        } else {
            animationView.clearAnimation();
        }
    }

    /**
     * showLoading, showEmpty and showList each make exactly one of the list, the empty layout and
     * the progress bar visible.
     */
    private void showLoading() {
        deviceListView.setVisibility(View.GONE);
        noDeviceLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    final void showEmpty() {
        deviceListView.setVisibility(View.GONE);
        noDeviceLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    final void showList() {
        deviceListView.setVisibility(View.VISIBLE);
        noDeviceLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RouterLog.debug(TAG, "QOS:onStart ---> in.");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RouterLog.debug(TAG, "QOS:onRestart ---> in.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        RouterLog.debug(TAG, "QOS:onResume ---> in.");

        listFetchFailures = 3;
        deviceNameManager = LogoManager.getInstance(this);

        registerLogoReceiver();
        // A new main-looper handler on each resume, because onPause drops the previous one.
        uiHandler = new QosDeviceListHandler(this, getMainLooper());
        showLoading();
        // Comes after uiHandler is created, because results are posted to uiHandler and
        // sendUiMessage drops them while it is null.
        setWorkerRunning(true);

        hasQosMnpDevice = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RouterLog.debug(TAG, "QOS:onPause ---> in.");
        // Stops the worker first so no new requests go out, then clears the pending UI messages.
        setWorkerRunning(false);

        if (uiHandler != null) {
            uiHandler.removeMessages(8193);
            uiHandler.removeMessages(1013);
            uiHandler.removeMessages(8194);
            uiHandler.removeMessages(1041);
            uiHandler.removeMessages(8195);
            uiHandler.removeMessages(1012);
            // While it is null, sendUiMessage drops any result that arrives during the pause.
            uiHandler = null;
        }
        // Unregisters the receiver that onResume registered; each resume registers a new one.
        if (logoUrlReceiver != null) {
            unregisterReceiver(logoUrlReceiver);
        }
        // Emptied here; the list is rebuilt from the fetch started on the next resume.
        devices.clear();
        deviceAdapter.notifyDataSetChanged();

        // Clears any busy state so the page accepts clicks again after returning.
        state = STATE_IDLE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        RouterLog.debug(TAG, "QOS:onStop ---> in.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RouterLog.debug(TAG, "QOS:onDestroy ---> in.");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Header button, labelled with the cancel string. It sends the current MNP device's
            // MAC and IP to the worker as message 4177.
            case R.id.qos_mnp_btn:
                if (state != STATE_IDLE) {
                    return;
                }
                state = STATE_BUSY_MNP;
                if (devices.size() == 0) {
                    return;
                }
                // Collapses the expanded header child row before the request goes out.
                if (childContentLayout.getVisibility() == View.VISIBLE) {
                    childContentLayout.setVisibility(View.GONE);
                    deviceAdapter.setCheckState(checkBox, false);
                }

                // The header, and with it this button, is shown only while findQosMnpDeviceIndex
                // finds a device.
                int index = findQosMnpDeviceIndex(devices);
                sendWorkerMessage(4177, new String[] {
                        devices.get(index).macAddr, devices.get(index).ipAddr
                });
                break;
            case R.id.qos_content_rl:
            case R.id.qos_protrait_logo:
            case R.id.qos_check:
            case R.id.qos_group_content_rl:
            case R.id.qos_deviceName_tv:
            case R.id.qos_downloadSpeed_tv:
                // Any other header tap toggles the child row and keeps the checkbox matched to the
                // row's visibility.
                if (childContentLayout.getVisibility() == View.GONE) {
                    childContentLayout.setVisibility(View.VISIBLE);
                    deviceAdapter.setCheckState(checkBox, true);
                } else {
                    childContentLayout.setVisibility(View.GONE);
                    deviceAdapter.setCheckState(checkBox, false);
                }
                break;
            // Speed limit from the header acts on the MNP device, so speedLimitDevice finds an MNP
            // device and asks for confirmation first.
            case R.id.qos_btn:
                if (state != STATE_IDLE) {
                    return;
                }
                state = STATE_BUSY_LIMIT;
                childContentLayout.setVisibility(View.GONE);
                deviceAdapter.setCheckState(checkBox, false);
                speedLimitDevice(findQosMnpDeviceIndex(devices));
                break;
            default:
                break;
        }
    }

    @Override
    public void onQosMnpClick(int position) {
        RouterLog.debug(TAG, "QOS: clickQOSMnpBtn -->in. position:" + position);
        if (state != STATE_IDLE) {
            return;
        }
        // In this class only onPause resets state after this point; the dialog shown below leaves
        // it busy.
        state = STATE_BUSY_MNP;
        if (devices.size() == 0) {
            return;
        }
        preSetQosMnpDevice(position);
    }

    @Override
    public void onSpeedLimitClick(int position) {
        if (state != STATE_IDLE) {
            return;
        }
        // Reset at once, so this path never holds the busy state past the call.
        state = STATE_BUSY_LIMIT;
        speedLimitDevice(position);
        state = STATE_IDLE;
    }

    // /////////////////////////////////////MNP////////////////////////////////////////////////////
    private void speedLimitDevice(int position) {
        // With no MNP device, the limit page opens directly. Otherwise a dialog naming the current
        // MNP device is shown first.
        if (findQosMnpDeviceIndex(devices) == -1) {
            openSpeedLimitedActivity(devices.get(position));
        } else {
            showChangeQosMnpToSpeedLimitDialog(position);
        }
    }

    void openSpeedLimitedActivity(DeviceDetail device) {
        Intent intent = new Intent(QOSActivity.this, SpeedLimitedActivity.class);
        intent.putExtra("device", device);
        // Tells the limit page whether an MNP device exists.
        intent.putExtra("hasQOSMnpDevice", hasQosMnpDevice);
        startActivity(intent);
    }

    /**
     * Starts or stops the worker HandlerThread. Both branches lock on devices, so a start and a
     * stop cannot interleave.
     */
    private void setWorkerRunning(boolean run) {

        if (run) {
            synchronized (devices) {
                workerThread = new HandlerThread("QOS_Activity");
                workerThread.start();
                // The handler runs on the new thread's looper, so its messages are handled off the
                // main thread.
                workerHandler = new QosCommandHandler(this, workerThread.getLooper());
                // When CommonUtil.isNewerVersion accepts the version string, the worker gets 1041,
                // the action code requestQosDeviceList uses. Otherwise it gets 1013, the code
                // requestDeviceList uses.
                if (CommonUtil.isNewerVersion("5.0.009S")) {
                    workerHandler.sendEmptyMessage(1041);
                } else {
                    workerHandler.sendEmptyMessage(1013);
                }
            }
        } else {
            synchronized (devices) {
                // Pending worker messages are removed before the handler is dropped. After that,
                // sendWorkerMessage and sendDelayedMessage do nothing until the next start.
                if (workerHandler != null) {
                    workerHandler.removeMessages(1013);
                    workerHandler.removeMessages(4176);
                    workerHandler.removeMessages(4177);
                    workerHandler = null;
                }

                if (workerThread != null) {
                    // quit discards queued messages, and join waits at most 500 ms for the thread
                    // to end, which bounds how long onPause blocks.
                    workerThread.getLooper().quit();
                    try {
                        workerThread.join(500);
                    } catch (InterruptedException e) {
                        RouterLog.warn(TAG, e);
                    }
                    workerThread = null;
                }
            }
        }
    }

    /**
     * Requests every device; the reply arrives in onRequestSuccess or onRequestError under action
     * 1013.
     */
    final void requestDeviceList() {
        RouterLog.debug(TAG, "QOS:getDeviceList ---> in.");

        com.letv.router.remotecontrol.requestbean.RequestBean bean = new com.letv.router.remotecontrol.requestbean.RequestBean(
                "getDeviceList");
        if (requestManager == null) {
            requestManager = com.letv.router.http.HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1013, bean, this);
    }

    /**
     * Requests the QOS device list; the reply arrives under action 1041 and is parsed the same way
     * as 1013.
     */
    final void requestQosDeviceList() {
        RouterLog.debug(TAG, "QOS:getQOSDeviceList ---> in.");
        com.letv.router.remotecontrol.requestbean.RequestBean bean = new com.letv.router.remotecontrol.requestbean.RequestBean(
                "getQOSDeviceList");
        if (requestManager == null) {
            requestManager = com.letv.router.http.HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1041, bean, this);

    }

    // 发包：开关QOSMnp
    void setQosMnpDevice(String macAddress, String ip, int setType, boolean setMnp) {
        // Sends the MNP on/off request for one device as action 1012 and shows a wait dialog. The
        // ip and setMnp values are stored first because parseSetQosMnpResult reads qosMnpEnabled
        // to decide whether to apply or clear MNP.
        RouterLog.debug(TAG, "QOS:setQosMnpDevice ---> in.");
        qosMnpIp = ip;
        qosMnpEnabled = setMnp;
        RequestBeanSetQosMnpDevice bean = new RequestBeanSetQosMnpDevice("setQOSMnpDevice", macAddress, ip,
                setType, setMnp);
        if (requestManager == null) {
            requestManager = com.letv.router.http.HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1012, bean, this);
        showLoadingDialog(true, getString(R.string.wait_dialog_message), null);

    }

    // 判断呼唤谁打开qos，关闭qos，还是关闭qos打开转速的dialog
    private void preSetQosMnpDevice(int position) {
        // Chooses the dialog. No MNP device and some device limited opens the switch-from-limits
        // prompt. No MNP device and no limits opens the plain set-MNP prompt. An existing MNP
        // device opens the change-MNP prompt.
        int mnpPosition = findQosMnpDeviceIndex(devices);
        RouterLog.debug(TAG, "QOS:preSetQosMnpDevice --> in. mnpPosition:" + mnpPosition);
        if (mnpPosition == -1) {
            if (hasQosDevice(devices)) {
                showChangeSpeedLimitToQosMnpDialog(position);
            } else {
                showSetQosMnpDialog(position);
            }
        } else {
            showChangeQosMnpDialog(position);
        }
    }

    /**
     * Both worker senders drop the message when the worker is stopped and the handler is null, as
     * after onPause.
     */
    void sendDelayedMessage(int what, long delayMillis) {
        if (workerHandler != null) {
            Message message = workerHandler.obtainMessage();
            message.what = what;
            workerHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    void sendWorkerMessage(int what, Object obj) {
        if (workerHandler != null) {
            Message message = workerHandler.obtainMessage();
            message.what = what;
            message.obj = obj;
            workerHandler.sendMessage(message);
        }
    }

    /**
     * Posts parsed results to the main-looper handler; drops them while paused.
     */
    private void sendUiMessage(int what, Object obj) {
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = what;
            message.obj = obj;
            uiHandler.sendMessage(message);
        }
    }

    // /////////////////////////////////////MNP发包回包////////////////////////////////////////////////////
    @Override
    public void onRequestSuccess(int action, String result) {
        super.onRequestSuccess(action, result);
        // Results that arrive after finish() are ignored.
        if (isFinishing()) {
            return;
        }

        // Both list actions share one parse. A reply that fails to parse, or has no result list,
        // becomes message 8194 with 0. A parsed list goes out as message 1041, whichever request
        // produced it.
        Gson gson = new Gson();
        switch (action) {
            case 1013:
            case 1041:// 发包：限速的设备列表
                List<DeviceDetail> devices = null;
                try {
                    ResponseGetDeviceList responseSpeedLimitedDeviceList = gson.fromJson(result,
                            ResponseGetDeviceList.class);
                    if (responseSpeedLimitedDeviceList != null) {
                        devices = responseSpeedLimitedDeviceList.result;
                    }
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }

                if (devices != null) {
                    RouterLog.debug(TAG, "QOS: Got device list");
                    sendUiMessage(1041, devices);
                } else {
                    RouterLog.debug(TAG, "QOS: Get device list failed.");
                    sendUiMessage(8194, 0);
                }
                break;
            case 1012:// 发包：开关 MNP
                ResponseHeaderBean head = null;
                try {
                    head = gson.fromJson(result, ResponseHeaderBean.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }

                // Counts as success only when the header parses and its status is 0. Anything
                // else, including a parse exception, posts 8195.
                if (head != null && head.status == 0) {
                    // 设置MNP设备
                    RouterLog.debug(TAG, "QOS: Set qos mnp device successful.");
                    sendUiMessage(1012, null);
                } else {
                    RouterLog.debug(TAG, "QOS: Set qos mnp device failed.");
                    sendUiMessage(8195, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int action, int statusCode, int errorCode, String errorMsg) {
        super.onRequestError(action, statusCode, errorCode, errorMsg);
        if (isFinishing()) {
            return;
        }
        RouterLog.debug(TAG, "onRequestError ---> requestCode:" + action + " errmsg:" + errorMsg);
        switch (action) {
            case 1013:
            case 1041:// 发包：限速的设备列表
                // Errors post the same failure codes as bad replies, but carry statusCode instead
                // of 0.
                sendUiMessage(8194, statusCode);
                break;
            case 1012:// 发包：开关 MNP
                sendUiMessage(8195, statusCode);
            default:
                break;
        }
    }

    /**
     * Rebuilds devices from a reply. It skips one fixed IP, copies each remaining entry with a
     * blank download speed turned into 0, and sorts the list. The header then shows the first
     * device with a non-zero MNP time, or is hidden if no device has one.
     */
    void parseDeviceList(List<DeviceDetail> deviceList) {
        RouterLog.debug(TAG, "QOS:parseGetDeviceList ---> in.");
        devices.clear();
        deviceMacs.clear();
        for (DeviceDetail tmp : deviceList) {
            RouterLog.debug(TAG, "QOS: ip:" + tmp.ipAddr + " mac:" + tmp.macAddr);

            // The trimmed IP is compared to one fixed address, and a matching entry is left out of
            // both lists.
            if (tmp.ipAddr != null && tmp.ipAddr.trim().equals("192.168.1.1")) {
                continue;
            }

            try {
                // A blank speed such as a run of spaces becomes 0 for display.
                String downloadSpeed = tmp.downloadSpeed.trim();
                if (TextUtils.isEmpty(downloadSpeed))
                    downloadSpeed = "0";

                deviceMacs.add(tmp.macAddr);
                // Stores a new DeviceDetail rather than the parsed one; the two null arguments are
                // left unset.
                DeviceDetail tmpDevice = new DeviceDetail(tmp.linkType, tmp.ipAddr, tmp.macAddr, downloadSpeed, null,
                        null, tmp.deviceName, tmp.linkTime, tmp.downloadLimit, tmp.uploadLimit, tmp.nickname,
                        tmp.isInBlacklist, tmp.qosMnpLastTime);

                RouterLog.debug(TAG, "QOS: Download_speed is: " + downloadSpeed + " LinkTime is: " + tmpDevice.linkTime);
                devices.add(tmpDevice);
            } catch (NumberFormatException e) {
                RouterLog.warn(TAG, e);
            }
        }
        // Sorting runs before the MNP lookup, so the header shows the first MNP device in sorted
        // order.
        DeviceListSorter.sortDevices(devices);
        int position = findQosMnpDeviceIndex(devices);
        if (position != -1) {
            updateHeader(devices.get(position));
        } else {
            updateHeader(null);
        }
    }

    /**
     * Applies a successful MNP change locally without refetching. It returns without change when
     * the list is empty or no device has this IP.
     */
    void parseSetQosMnpResult(String ip) {
        RouterLog.debug(TAG, "QOS:parseSetQosMnpRuleImmResult ---> in.");
        if (devices.size() == 0) {
            return;
        } else {
            int index = findIndexByIp(devices, ip);
            if (index == -1) {
                return;
            }
            // Enabling: the previous MNP device's time is blanked so findQosMnpDeviceIndex finds
            // only the new one. The new device gets 300 seconds, shown as 00:05, and every
            // device's limits are reset to -1.
            if (qosMnpEnabled) {
                int qosIndex = findQosMnpDeviceIndex(devices);
                if (qosIndex != -1) {
                    devices.get(qosIndex).qosMnpLastTime = "";
                }
                devices.get(index).qosMnpLastTime = String.valueOf(300);

                clearQosLimits();
                updateHeader(devices.get(index));
            } else {
                // Disabling: blanking the time removes the device from MNP lookups, and the header
                // is hidden.
                devices.get(index).qosMnpLastTime = "";
                updateHeader(null);
            }
        }
    }

    /**
     * Returns the first index whose ipAddr equals ip, or -1 if none does.
     */
    private int findIndexByIp(List<DeviceDetail> devices, String ip) {
        RouterLog.debug(TAG, "QOS:checkSameIp ---> in.");
        int size = devices.size();
        for (int i = 0; i < size; i++) {
            if (devices.get(i).ipAddr.equals(ip)) {
                return i;
            }
        }
        return -1;
    }

    // /////////////////////////////////////Helper////////////////////////////////////////////////////

    private int findQosMnpDeviceIndex(List<DeviceDetail> devices) {
        // Returns the first device whose qosMnpLastTime is non-empty and parses to non-zero: "0"
        // and "" are skipped, "120" matches. Returns -1 when none matches.
        RouterLog.debug(TAG, "QOS:getQosMnpDevice ---> in.");
        int size = devices.size();
        for (int position = 0; position < size; position++) {
            String qosMnpLastTime = devices.get(position).qosMnpLastTime;
            if (!TextUtils.isEmpty(qosMnpLastTime)) {
                if (Integer.parseInt(qosMnpLastTime) != 0) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * True if any device has an upload or download limit other than -1, the value clearQosLimits
     * writes.
     */
    private boolean hasQosDevice(List<DeviceDetail> devices) {
        RouterLog.debug(TAG, "QOS:hasQosDevice ---> in");
        for (DeviceDetail device : devices) {
            if (!device.uploadLimit.equals("-1") || !device.downloadLimit.equals("-1")) {
                return true;
            }
        }
        return false;
    }

    private void clearQosLimits() {
        RouterLog.debug(TAG, "QOS:clearQosDevice ---> in");
        for (DeviceDetail device : devices) {
            device.uploadLimit = "-1";
            device.downloadLimit = "-1";
        }
    }

    /**
     * The three prompts differ in text and callback; each callback receives this activity and the
     * row position.
     */
    private void showSetQosMnpDialog(int position) {
        RouterLog.debug(TAG, "QOS:showSetQonMnpDialog ---> in.");
        CommonDialogFragment dialog = new CommonDialogFragment(DialogType.TWO_BTN_DIALOG, getResources().getString(
                R.string.note_qos), null, new QosSetMnpCallback(this, position));
        dialog.show(getFragmentManager(), "SetQosMnpDialog");
    }

    private void showChangeQosMnpDialog(int position) {
        RouterLog.debug(TAG, "QOS:showChangeQosMnpDialog ---> in.");
        CommonDialogFragment dialog = new CommonDialogFragment(DialogType.TWO_BTN_DIALOG, getResources().getString(
                R.string.msg_dialog_text_qos), null, new QosSetMnpDeviceCallback(this, position));
        dialog.show(getFragmentManager(), "ChangeQosMnpDialog");
    }

    private void showChangeQosMnpToSpeedLimitDialog(int position) {
        RouterLog.debug(TAG, "QOS:showChangeQosMnpToSpeedLimitDialog ---> in.");
        // Looks up the current MNP device; speedLimitDevice calls this only after that lookup has
        // found one.
        DeviceDetail device = devices.get(findQosMnpDeviceIndex(devices));
        String brandName = deviceNameManager.getBrandName(device.macAddr);
        String showName = null;
        // Name used in the message, in this order: the nickname; the local-device string when
        // WifiUtil matches the MAC and IP; the device name unless blank or *; the brand name
        // unless null or unknown; otherwise the unknown-device string.
        if (!TextUtils.isEmpty(device.nickname)) {
            showName = device.nickname;
        } else {
            // ==========================本机================================
            boolean isDeviceMatch = WifiUtil.isDeviceMatch(this, device.macAddr, device.ipAddr);
            if (isDeviceMatch) {
                showName = getString(R.string.device_local);
            } else if (!TextUtils.isEmpty(device.deviceName) && !device.deviceName.trim().equals("*")) {
                showName = device.deviceName;
            } else if (brandName != null && !brandName.equals("unknown")) {
                showName = brandName;
            } else {
                showName = getString(R.string.unknow_device);
            }
        }
        String message = getResources().getString(R.string.change_mnp_to_speed_limit_msg, showName);
        CommonDialogFragment dialog = new CommonDialogFragment(DialogType.TWO_BTN_DIALOG, message, null,
                new QosDeviceToggleCallback(this, position));
        dialog.show(getFragmentManager(), "ChangeQosMnpDialog");
    }

    private void showChangeSpeedLimitToQosMnpDialog(int position) {
        RouterLog.debug(TAG, "QOS:showChangeSpeedLimitToQosMnpDialog ---> in.");
        CommonDialogFragment dialog = new CommonDialogFragment(DialogType.TWO_BTN_DIALOG, getResources().getString(
                R.string.change_speed_limit_to_mnp_msg), null, new QosSpeedLimitCallback(this, position));
        dialog.show(getFragmentManager(), "ChangeQosMnpDialog");
    }

    /**
     * The receiver gets this activity and listens for the action below; onPause unregisters it.
     */
    private void registerLogoReceiver() {
        logoUrlReceiver = new LogoUrlReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.letv.router.logourlbroadcastreceiver");
        registerReceiver(logoUrlReceiver, filter);
    }

}
