/*
 * Runs a staged check of a remote router and shows the result together with a suggested next step.
 * The stages go in a fixed order: port link-up, WAN connection, whether WLAN is enabled, then
 * Wi-Fi channel and signal status. A stage starts only when the one before it comes back NORMAL.
 * Each stage is driven by a repeating Timer task and bounded by a delayed handler message keyed by
 * the stage name, and the first answer or error for the stage stops both. The five DetectState
 * fields hold the shared progress; the view methods draw them, and updateRepairUI turns them into
 * the action of the single diagnosis button, which can repair the channel, change signal strength,
 * confirm a reboot, re-run or exit.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.entity.SignalStatus;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSignalStrength;
import com.letv.router.remotecontrol.responsebean.CommunicateStatus;
import com.letv.router.remotecontrol.responsebean.ConnectionState;
import com.letv.router.remotecontrol.responsebean.PortsState;
import com.letv.router.remotecontrol.responsebean.ResponseGetSignalStrength;
import com.letv.router.remotecontrol.responsebean.ResponseGetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.config.Labels;
import com.letv.router.view.SettingItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络检测页面
 */
public class NetworkDetectionActivity extends RouterBaseActivity implements View.OnClickListener {

    private static final String TAG = "NetworkDetectionActivity";
    
    /**
     * Message 'what' for every stage timeout, 1024 * 8 = 8192. All stages share it, so
     * removeMessages(DETECT_TIMEOUT_MSG) clears whichever stage timeout is pending.
     */
    static final int DETECT_TIMEOUT_MSG = 1024 * 8;
    
    /**
     * Stage keys. Each key is handed to the timer task, carried as msg.obj of the timeout message,
     * and picks the progress text; the WLAN and communicate keys show the same text.
     */
    private static final String DETECT_TIMEOUT_PORT = "port";
    private static final String DETECT_TIMEOUT_CONNECT = "connect";
    private static final String DETECT_TIMEOUT_WLAN = "wlan_enable";
    private static final String DETECT_TIMEOUT_COMMUNICATE = "communicate";
    
    /**
     * Package-private and created in initHelpers. The signal-strength methods fetch it again if it
     * is still null, while the four stage request methods simply skip sending.
     */
    HttpRequestManager requestManager;
    
	private TextView detectProgressText;
	private RelativeLayout detectProgressLayout;
	private LinearLayout normalResultLayout;

	/**
	 * Result rows are paired by check, one under the normal layout and one under the abnormal
	 * layout; wifiDisabledAbnormal has no normal twin.
	 */
	private SettingItem wifiSignalNormal;
	private SettingItem wifiChannelNormal;
	private SettingItem outerConnectNormal;
	private SettingItem portLinkupNormal;
	
	private RelativeLayout abnormalResultLayout;
	private SettingItem wifiSignalAbnormal;
	private SettingItem wifiChannelAbnormal;
	private SettingItem wifiDisabledAbnormal;
	private SettingItem outerConnectAbnormal;
	private SettingItem portLinkupAbnormal;
	
	/**
	 * Detail area under the abnormal rows; it holds one message at a time, so the last view method
	 * to set it wins.
	 */
	private LinearLayout abnormalDetailLayout;
	private TextView abnormalResultContent;
	private ImageView abnormalResultGraphic;
	
	private LinearLayout detectFailedLayout;
    private TextView detectFailedText;
    
    private LinearLayout diagnosisAreaLayout;
	private Button diagnosisButton;
	
	/**
	 * True means no stage timer is running. setDetectTaskRunning(true, ...) schedules a task only
	 * while this is true, and then sets it false. setDetectTaskRunning(false, ...) tears down only
	 * while it is false.
	 */
	private boolean taskStopped = true;
	
	/**
	 * Per-stage results, NONE until the stage answers. A handler acts on a response only while its
	 * field is still NONE, so a late or repeated answer after the first is ignored. An offline or
	 * timeout error on one stage writes the same state into that stage and every later one, so
	 * updateRepairUI finds it wherever it looks.
	 */
	DetectState linkUpResult;
    DetectState connectResult;
    DetectState wlanEnableResult;
    DetectState wifiChannelResult;
    DetectState wifiSignalResult;
    /**
     * Only ever set to zero in this class: when a stage timer starts or stops, and in
     * resetResults.
     */
    int retryCount = 0;
	
	/**
	 * Action the diagnosis button runs on click; it is changed only through setButtonAction, so
	 * label and action stay in step.
	 */
	private NetworkDetectionAction buttonAction = NetworkDetectionAction.NONE;
	private NetworkDetectionHandler detectHandler;
	
    /**
     * signalStatus holds the scales the router last reported or that were last requested; the 1021
     * success branch reads scaleFor24G from it to decide the signal result.
     */
    private RequestBeanSignalStrength signalStrengthRequest;
	private SignalStatus signalStatus;
	/**
	 * Timer and task for the current stage. A cancelled Timer cannot schedule again, so
	 * setDetectTaskRunning builds a new pair for each stage and nulls both on stop.
	 */
	private TimerTask detectTask;
    private Timer detectTimer;
    
	@Override
	public void initViews() {
		// Title first, then the action bar colour only when a bar exists, because getActionBar
		// returns null for themes without one, then the layout; views are looked up later in
		// initData.
		super.setActionBarTitle(getResources().getString(R.string.network_detection));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.bg_color_light_blue));
        }
        
		setContentView(R.layout.activity_networkdetection);
	}
	
	@Override
    public void initData() {
        // Binds every view field; all later view methods assume these lookups succeeded. Ends with
        // resetViews so the screen starts with every result part hidden.
        diagnosisButton = (Button) findViewById(R.id.diagnosis_btn);
        
        detectProgressLayout = (RelativeLayout) findViewById(R.id.detect_progress_ll);
        detectProgressText = (TextView) findViewById(R.id.detect_progress_tv);
        
        normalResultLayout = (LinearLayout) findViewById(R.id.normal_result_ll);
        wifiSignalNormal = (SettingItem) findViewById(R.id.wifi_signal_result_normal);
        wifiChannelNormal = (SettingItem) findViewById(R.id.wifi_channel_result_normal);
        outerConnectNormal = (SettingItem) findViewById(R.id.outer_connect_result_normal);
        portLinkupNormal = (SettingItem) findViewById(R.id.port_linkup_result_normal);
        
        abnormalResultLayout = (RelativeLayout) findViewById(R.id.abnormal_result_ll);
        wifiSignalAbnormal = (SettingItem) findViewById(R.id.wifi_signal_result_abnormal);
        wifiChannelAbnormal = (SettingItem) findViewById(R.id.wifi_channel_result_abnormal);
        wifiDisabledAbnormal = (SettingItem) findViewById(R.id.wifi_disabled_abnormal);
        outerConnectAbnormal = (SettingItem) findViewById(R.id.outer_connect_result_abnormal);
        portLinkupAbnormal = (SettingItem) findViewById(R.id.port_linkup_result_abnormal);
        
        abnormalDetailLayout = (LinearLayout) findViewById(R.id.abnormal_detail_ll);
        abnormalResultContent = (TextView) findViewById(R.id.abnormal_result_content);
        abnormalResultGraphic = (ImageView) findViewById(R.id.abnormal_result_graphic);
        
        detectFailedLayout = (LinearLayout) findViewById(R.id.detect_failed_ll);
        detectFailedText = (TextView) findViewById(R.id.detect_failed_tv);
        
        diagnosisAreaLayout = (LinearLayout) findViewById(R.id.diagnosis_area_ll);
        
        resetViews();
    }
	
	@Override
	public void initListeners() {
		// The button and the three abnormal rows share the activity's onClick, which tells them
		// apart by view id.
		diagnosisButton.setOnClickListener(this);
		wifiDisabledAbnormal.setOnClickListener(this);
		wifiSignalAbnormal.setOnClickListener(this);
		wifiChannelAbnormal.setOnClickListener(this);
	}
	
	@Override
	public void initHelpers() {
	    // Order matters: the handler and request manager must exist before startDetect arms a
	    // timeout and a timer task, and the results are reset to NONE so the first answers are
	    // accepted. The button reads "cancel" while the run is going. Relies on the views bound in
	    // initData.
	    detectHandler = new NetworkDetectionHandler(this);
	    requestManager = HttpRequestManager.getInstance(getApplicationContext());
	    signalStatus = new SignalStatus();
	    resetResults();
	    setButtonAction(NetworkDetectionAction.CANCEL_DETECT);
	    startDetect();
	}
	
	private void startDetect() {
        RouterLog.debug(TAG, "startDetect");
        // Shows the progress panel that resetViews hid, then begins the first stage. The port
        // timeout is 30500 + 500 = 31000 ms, against 30000 + 500 = 30500 ms for the later stages.
        detectProgressLayout.setVisibility(View.VISIBLE);
        
        setDetectTaskRunning(true, DETECT_TIMEOUT_PORT);
        sendDetectTimeout(DETECT_TIMEOUT_PORT, 30500 + 500);
    }
	
	/**
	 * The four stage requests share one shape: send only when the user session is online and a
	 * request manager exists, otherwise do nothing. The request code, 1005 here, comes back in
	 * onRequestSuccess or onRequestError and picks the case there.
	 */
	final void requestLinkUpStatus() {
	    if (userSession.isOnline()) {
	        RequestBean request = new RequestBean("getLinkUpStatus");
	        if (requestManager != null) {
	            RouterLog.debug(TAG, "send request:getLinkUpStatus");
	            requestManager.sendRemoteRequest(1005, request, this);
	        }
	    }
	}
	
	/**
	 * Code 1006; the success case reads analysisDNS from the reply.
	 */
	final void requestWanConnectStatus() {
        if (userSession.isOnline()) {
            RequestBean request = new RequestBean("getWanConnectStatus");
            if (requestManager != null) {
                RouterLog.debug(TAG, "send request:getWanConnectStatus");
                requestManager.sendRemoteRequest(1006, request, this);
            }
        }
    }
	
	/**
	 * Code 1009; the success case reads only the 2.4G enable flag.
	 */
	final void requestWlanSettings() {
	    if (userSession.isOnline()) {
            RequestBean request = new RequestBean("getWlanSettings");
            if (requestManager != null) {
                RouterLog.debug(TAG, "send request:getWlanSettings");
                requestManager.sendRemoteRequest(1009, request, this);
            }
        }
    }
	
	/**
	 * Code 1007; the success case reads both Wi-Fi channel status and signal status from one
	 * reply.
	 */
	final void requestCommunicateStatus() {
	    if (userSession.isOnline()) {
            RequestBean request = new RequestBean("getCommunicateStatus");
            if (requestManager != null) {
                RouterLog.debug(TAG, "send request:getCommunicateStatus");
                requestManager.sendRemoteRequest(1007, request, this);
            }
        }
    }
	
	/**
	 * Starting always refreshes the progress text, even when a timer is already running and no new
	 * one is made. A new task runs every 5000 ms, first after 1000 ms for the port stage and after
	 * 500 ms for the others. Stopping cancels both the task and the Timer, which ends the Timer
	 * thread. Each stage handler stops before starting the next stage, since a start while running
	 * would only change the text and keep the old stage's task going.
	 */
	void setDetectTaskRunning(boolean start, String type) {
	    RouterLog.debug(TAG, "startDetectTask start="+start);
	    if (start) {
	        updateDetectProgress(type);
	        if (taskStopped) {
	            retryCount = 0;
	            taskStopped = false;
	            detectTask = new NetworkDetectionTask(this, type);
	            detectTimer = new Timer();
	            if (DETECT_TIMEOUT_PORT.equals(type)) {
	                detectTimer.schedule(detectTask, 1000, 5000);
	            } else {
	                detectTimer.schedule(detectTask, 500, 5000);
	            }
	        }
	    } else {
	        if (!taskStopped) {
	            if (detectTask != null) {
	                detectTask.cancel();
	            }
	            if (detectTimer != null) {
	                detectTimer.cancel();
	            }
	            taskStopped = true;
	            detectTask = null;
	            detectTimer = null;
	            retryCount = 0;
	        }
	    }
	}
	
	/**
	 * Posts the timeout with the stage key as obj, delayed by duration ms; what happens when it
	 * fires is up to NetworkDetectionHandler. Callers clear the pending timeout with
	 * removeMessages before arming a new one.
	 */
	private void sendDetectTimeout(String type, long duration) {
	    Message msg = detectHandler.obtainMessage();
	    msg.what = DETECT_TIMEOUT_MSG;
	    msg.obj = type;
	    detectHandler.sendMessageDelayed(msg, duration);
	}
	
	/**
	 * Code 1022. Like the stage requests, it sends nothing when the session is offline; a reply
	 * with status 0 marks the channel NORMAL.
	 */
	final void requestWifiChannelRepair() {
	    RouterLog.debug(TAG, "repairWiFiChannel");
	    if (userSession.isOnline()) {
	        RequestBean request = new RequestBean("autoSwitchWifiChannel");
            if (requestManager != null) {
                RouterLog.debug(TAG, "send request:autoSwitchWifiChannel");
                requestManager.sendRemoteRequest(1022, request, this);
            }
	    }
	}
	
	/**
	 * get signal strength from the router
	 */
	private void requestSignalStrength() {
	    // Unlike the stage requests, this does not check whether the session is online, and it
	    // fetches the request manager if it is missing. Code 1020; on success the router's scales
	    // replace signalStatus and the choice dialog opens.
	    RouterLog.debug(TAG, "SignalStrength: getSignalStrength --> in");
	    showLoadingDialog(true, getResources().getString(R.string.getting_signal_strength), null);
	    RequestBean signalRequest = new RequestBean("getSignalStrength");
        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1020, signalRequest, this);
	}

	/**
     * sends the chosen signal strength to the router
     */
    public void setSignalStrength(String scaleFor24G, String scaleFor5G) {
        
        // The scales are stored in signalStatus before sending, so the 1021 success branch can
        // judge the new 2.4G scale. scaleFor24G must be numeric, because that branch parses it
        // with Integer.valueOf.
        RouterLog.debug(TAG, "SignalStrength: setSignalStrength --> in");
        signalStatus.scaleFor24G = scaleFor24G;
        signalStatus.scaleFor5G = scaleFor5G;
        signalStrengthRequest = new RequestBeanSignalStrength("setSignalStrength");
        signalStrengthRequest.setScaleFor24G(scaleFor24G);
        signalStrengthRequest.setScaleFor5G(scaleFor5G);
        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1021, signalStrengthRequest, this);
        showLoadingDialog(true, getString(R.string.signal_strength_setting_note), null);
    }
    
    private void showSignalStrengthDialog() {
        RouterLog.debug(TAG, "SignalStrength: Current signal Strength is:" + signalStatus.scaleFor24G);
        // Integer.parseInt(scaleFor24G) is the preselected index into the Labels.getSignalLabels
        // list, so it must be a decimal integer within that list; the chosen item goes to
        // repairDialogListener.
        DialogManager.showSingleChoiceDialog(this, getString(R.string.signal_strength_repair_dialog_titile), 
            Labels.getSignalLabels(this.getApplicationContext()), Integer.parseInt(signalStatus.scaleFor24G), repairDialogListener);
    }
    
    private void openWlanSettings() {
        // Opened from the WLAN-disabled row. The run has already ended when that row is shown,
        // since no stage timer is started after WLAN is found disabled.
        Intent wlanSettingIntent = new Intent(this, WlanSettingActivity.class);
        startActivity(wlanSettingIntent);
    }
    
    /**
     *网络检测时请求数据成功后回调
     */
    @Override
    public void onRequestSuccess(int requestCode, String data) {
        // The early return while finishing keeps a late reply from touching views or starting a
        // new timer on a closing activity.
        super.onRequestSuccess(requestCode, data);
        if (isFinishing()) {
            return;
        }
        
        RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:" + requestCode + ", data:" + data);
        Gson gson = new Gson();
        // Defaults for the 1007 case. If the reply fails to parse or has no result, both stay -1,
        // which is not 0 and so counts as ABNORMAL.
        int wifiSignalStatus = -1;
        int wifiChannelStatus = -1;
        switch (requestCode) {
            case 1005:
                PortsState portStatus = null;
                boolean linkUpStatus = false;
                try {
                    // Parse failures are only logged. portStatus stays null and linkUpStatus stays
                    // false, so the stage is recorded as ABNORMAL rather than as a failure.
                    portStatus = gson.fromJson(data, PortsState.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }
                if (portStatus != null) {
                    // linkUp == 0 is taken as the port being up. For example, linkUp 1 or a
                    // missing result gives ABNORMAL and ends the run with the link-up error text.
                    if (portStatus.result != null && portStatus.result.linkUp == 0) {
                        linkUpStatus = true;
                    }
                    RouterLog.debug(TAG, "PortsStatus:" + linkUpStatus);
                }
                // Only the first answer of the stage counts. The timer is stopped before the next
                // stage starts, because setDetectTaskRunning(true, ...) schedules nothing while a
                // timer runs. The old timeout is cleared before the next one is armed.
                if (linkUpResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    linkUpResult = linkUpStatus ? DetectState.NORMAL : DetectState.ABNORMAL;
                    updateLinkUpResult(linkUpResult);
                    // Only NORMAL moves on; ABNORMAL has already ended the run inside
                    // updateLinkUpResult.
                    if (linkUpStatus) {
                        //物理链路为正常时继续检测外部连接状态
                        setDetectTaskRunning(true, DETECT_TIMEOUT_CONNECT);
                        sendDetectTimeout(DETECT_TIMEOUT_CONNECT, 30000 + 500);
                    }
                }
                break;
            case 1006:
                ConnectionState connectedStatus = null;
                int outerConnectStatus = -1;
                try {
                    connectedStatus = gson.fromJson(data, ConnectionState.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }
                if (connectedStatus != null && connectedStatus.result != null) {
                    // analysisDNS == 0 alone decides. Any other value, a null result or a parse
                    // failure leaves -1 and gives ABNORMAL, which leads updateRepairUI to offer a
                    // reboot.
                    if (connectedStatus.result.analysisDNS == 0) {
                        outerConnectStatus = 0;
                    }
                }
                RouterLog.debug(TAG, "outer connect status:" + outerConnectStatus);
                if (connectResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (outerConnectStatus == 0) {
                        connectResult = DetectState.NORMAL;
                    } else {
                        connectResult = DetectState.ABNORMAL;
                    }
                    updateConnectResult(connectResult);
                    if (connectResult == DetectState.NORMAL) {
                        //外部连接状态正常，继续查询wlan是否启用
                        setDetectTaskRunning(true, DETECT_TIMEOUT_WLAN);
                        sendDetectTimeout(DETECT_TIMEOUT_WLAN, 30000 + 500);
                    }
                }
                break;
            case 1007:
                CommunicateStatus wifiStatus = null;
                
                try {
                    wifiStatus = gson.fromJson(data, CommunicateStatus.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }
                if (wifiStatus != null && wifiStatus.result != null) {
                    wifiSignalStatus = wifiStatus.result.wifiSignalStatus;
                    wifiChannelStatus = wifiStatus.result.wifiChannelStatus;
                }
                RouterLog.debug(TAG, "wifiSignalStatus=" + wifiSignalStatus + " wifiChannelStatus=" + wifiChannelStatus);
                // Both fields come from one reply, so both must still be NONE. This is the last
                // stage, so it starts no new timer.
                if (wifiChannelResult == DetectState.NONE && wifiSignalResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (wifiChannelStatus == 0) {
                        wifiChannelResult = DetectState.NORMAL;
                    } else {
                        wifiChannelResult = DetectState.ABNORMAL;
                    }
                    if (wifiSignalStatus == 0) {
                        wifiSignalResult = DetectState.NORMAL;
                    } else {
                        wifiSignalResult = DetectState.ABNORMAL;
                    }
                    updateWifiResults(wifiChannelResult, wifiSignalResult);
                }
                break;
            case 1009:
                ResponseGetWlanSetting responseBean = null;
                boolean isWlanOpen = false;
                try {
                    responseBean = gson.fromJson(data, ResponseGetWlanSetting.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, "onRequestSuccess ---> Exception:", e);
                }
                if (responseBean != null && responseBean.result != null) { 
                    // Only the 2.4G enable flag is read; a missing result or a parse failure
                    // leaves false and counts as disabled.
                    isWlanOpen = responseBean.result.is24GEnable;
                }
                RouterLog.debug(TAG, "wlan enable=" + isWlanOpen);
                if (wlanEnableResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (isWlanOpen) {
                        wlanEnableResult = DetectState.NORMAL;
                    } else {
                        wlanEnableResult = DetectState.ABNORMAL;
                    }
                    // Disabled WLAN ends the run with the WLAN-disabled row; enabled WLAN goes on
                    // to the communicate stage.
                    if (wlanEnableResult != DetectState.NORMAL) {
                        showWlanDisabledResult();
                    } else {
                        //wlan功能启用状态正常，继续检测wifi信号检测结果
                        setDetectTaskRunning(true, DETECT_TIMEOUT_COMMUNICATE);
                        sendDetectTimeout(DETECT_TIMEOUT_COMMUNICATE, 30000 + 500);
                    }
                }
                break;
            case 1020:
                // 1020, 1021 and 1022 are user actions outside the stage chain and leave timers
                // and timeouts alone.
                showProgress(false);
                ResponseGetSignalStrength responseSignalStrength;
                try {
                    responseSignalStrength = gson.fromJson(data, ResponseGetSignalStrength.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, "get signal strength failed!", e);
                    ToastHelper.showToast(this, R.string.request_no_data);
                    break;
                }
                // Success needs status 0 and a non-null result. The reply's object replaces the
                // local SignalStatus, and setSignalStrength later writes the chosen scales into
                // it.
                if (responseSignalStrength != null && responseSignalStrength.status == 0 && responseSignalStrength.result != null) {
                    signalStatus = responseSignalStrength.result;
                    showSignalStrengthDialog();
                } else {
                    RouterLog.debug(TAG, "get signal strength failed!");
                    ToastHelper.showToast(this, R.string.request_no_data);
                }
                break;
            // Answer to setSignalStrength.
            case 1021:
                showProgress(false);
                RouterDataBase repairSignalResult;
                try {
                    repairSignalResult = gson.fromJson(data, RouterDataBase.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, "set signal strength failed!", e);
                    ToastHelper.showToast(this, R.string.set_signal_strength_fail);
                    break;
                } 
                if (repairSignalResult != null && repairSignalResult.status == 0) {
                    // The signal result is judged from the requested scale, not re-read from the
                    // router: "2" gives NORMAL and "3" gives ABNORMAL. Integer.valueOf throws on a
                    // non-numeric scale.
                    if (Integer.valueOf(signalStatus.scaleFor24G) < 3) {
                        wifiSignalResult = DetectState.NORMAL;
                    } else {
                        wifiSignalResult = DetectState.ABNORMAL;
                    }
                    // Redraws both Wi-Fi rows with the new signal result, which also re-picks the
                    // button action.
                    updateWifiResults(wifiChannelResult, wifiSignalResult);
                } else {
                    RouterLog.debug(TAG, "set signal strength failed!");
                    ToastHelper.showToast(this, R.string.set_signal_strength_fail);
                }
                break;
            case 1022:
                //wifi信道修复返回后的方法
                ResponseHeaderBean responseBeanWifiChannel = null;
                try {
                    responseBeanWifiChannel = gson.fromJson(data, ResponseHeaderBean.class);
                } catch (Exception e) {
                    RouterLog.warn(TAG, e);
                }
                if (responseBeanWifiChannel != null) {
                    // Status 0 marks the channel NORMAL without asking the router again; the
                    // signal result is kept as it was.
                    if (responseBeanWifiChannel.status == 0) {
                        ToastHelper.showToast(this, R.string.network_repair_success);
                        /*wifi信道检测结果*/
                        wifiChannelResult = DetectState.NORMAL;
                        updateWifiResults(wifiChannelResult, wifiSignalResult);
                    } else {
                        ToastHelper.showToast(this, R.string.network_repair_failed);
                    }
                } else {
                    ToastHelper.showToast(this, R.string.network_repair_failed);
                }
                // Runs on every path of this case, after the toast.
                showProgress(false);
                break;
            default:
                break;
        }
    }

    /**
     请求数据错误时调用
     */
    @Override
    public void onRequestError(int requestCode, int status, int errorCode, String errMsg) {
        super.onRequestError(requestCode, status, errorCode, errMsg);
        
        // Same early return as on success, so a finishing activity is not updated.
        if (isFinishing()) {
            return;
        }
        RouterLog.debug(TAG, "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errMsg);
        switch (requestCode) {
            case 1005:
                // For a stage still pending, the error stops its timer and timeout. Offline and
                // retryable errors set this stage and all later ones, so one failure is shown. Any
                // other error leaves the field NONE: the generic failure text is shown and the
                // button falls through to REDETECT.
                if (linkUpResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (CommonUtil.isOfflineError(status, errorCode)) {
                        RouterLog.debug(TAG, "onRequestError ---> GET_LINKUP_STATUS_CODE, offline");
                        linkUpResult = DetectState.OFFLINE;
                        connectResult = DetectState.OFFLINE;
                        wlanEnableResult = DetectState.OFFLINE;
                        wifiChannelResult = DetectState.OFFLINE;
                        wifiSignalResult = DetectState.OFFLINE;
                    } else if (CommonUtil.isRetryableErrorCode(status)) {
                        RouterLog.debug(TAG, "onRequestError ---> GET_LINKUP_STATUS_CODE, timeout");
                        linkUpResult = DetectState.TIME_OUT;
                        connectResult = DetectState.TIME_OUT;
                        wlanEnableResult = DetectState.TIME_OUT;
                        wifiChannelResult = DetectState.TIME_OUT;
                        wifiSignalResult = DetectState.TIME_OUT;
                    }
                    updateLinkUpResult(linkUpResult);
                }
                break;
            case 1006:
                // Same pattern from the WAN stage on; link-up is already NORMAL here and is left
                // as it is.
                if (connectResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (CommonUtil.isOfflineError(status, errorCode)) {
                        RouterLog.debug(TAG, "onRequestError ---> GET_WAN_CONNECT_STATUS_CODE, offline");
                        connectResult = DetectState.OFFLINE;
                        wlanEnableResult = DetectState.OFFLINE;
                        wifiChannelResult = DetectState.OFFLINE;
                        wifiSignalResult = DetectState.OFFLINE;
                    } else if (CommonUtil.isRetryableErrorCode(status)) {
                        RouterLog.debug(TAG, "onRequestError ---> GET_WAN_CONNECT_STATUS_CODE, timeout");
                        connectResult = DetectState.TIME_OUT;
                        wlanEnableResult = DetectState.TIME_OUT;
                        wifiChannelResult = DetectState.TIME_OUT;
                        wifiSignalResult = DetectState.TIME_OUT;
                    }
                    updateConnectResult(connectResult);
                }
                break;
            case 1009:
                // Sets only the WLAN and Wi-Fi states; the earlier stages are already NORMAL.
                // updateConnectResult shows the failure for any non-NORMAL state.
                if (wlanEnableResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (CommonUtil.isOfflineError(status, errorCode)) {
                        RouterLog.debug(TAG, "onRequestError ---> GET_WLAN_SETTING_CODE, offline");
                        wlanEnableResult = DetectState.OFFLINE;
                        wifiChannelResult = DetectState.OFFLINE;
                        wifiSignalResult = DetectState.OFFLINE;
                    } else if (CommonUtil.isRetryableErrorCode(status)) {
                        RouterLog.debug(TAG, "onRequestError ---> GET_WLAN_SETTING_CODE, timeout");
                        wlanEnableResult = DetectState.TIME_OUT;
                        wifiChannelResult = DetectState.TIME_OUT;
                        wifiSignalResult = DetectState.TIME_OUT;
                    }
                    // The run ends here, as on this stage's timeout.
                    updateConnectResult(wlanEnableResult);
                }
                break;
            case 1007:
                // Last stage. On an unclassified error both fields stay NONE, and
                // updateWifiResults shows the generic failure through showFailureState.
                if (wifiChannelResult == DetectState.NONE && wifiSignalResult == DetectState.NONE) {
                    setDetectTaskRunning(false, null);
                    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
                    if (CommonUtil.isOfflineError(status, errorCode)) {
                        wifiChannelResult = DetectState.OFFLINE;
                        wifiSignalResult = DetectState.OFFLINE;
                        RouterLog.debug(TAG, "onRequestError ---> GET_COMMUNICATE_STATUS_CODE, offline");
                    } else if (CommonUtil.isRetryableErrorCode(status)) {
                        wifiChannelResult = DetectState.TIME_OUT;
                        wifiSignalResult = DetectState.TIME_OUT;
                        RouterLog.debug(TAG, "onRequestError ---> GET_COMMUNICATE_STATUS_CODE, timeout");
                    }
                    updateWifiResults(wifiChannelResult, wifiSignalResult);
                }
                break;
            case 1022:
                // Errors on repair and on getting or setting the signal strength only toast; the
                // detection state is unchanged.
                RouterLog.debug(TAG, "onRequestError ---> repair wifi channel failed");
                showProgress(false);
                ToastHelper.showToast(this, R.string.network_repair_failed);
                break;
            case 1020:
                showProgress(false);
                RouterLog.debug(TAG, "onRequestError, get signal strength failed!");
                ToastHelper.showToast(this, R.string.request_no_data);
                break;
            case 1021:
                showProgress(false);
                RouterLog.debug(TAG, "onRequestError, set signal strength failed!");
                ToastHelper.showToast(this, R.string.set_signal_strength_fail);
                break;
        }
    }

    @Override
    public void onClick(View view) {
    	// Button clicks dispatch on buttonAction, while row clicks go straight to their matching
    	// action whatever the button shows.
    	switch (view.getId()) {
			case R.id.diagnosis_btn:
			    switch (buttonAction) {
			    // The reboot goes through a confirm dialog answered by NetworkRebootCallback;
			    // nothing is sent from here.
			    case REBOOT:
	                // reboot router
	                DialogManager.showConfirmDialog(this, getString(R.string.reboot_message), R.string.action_ok, R.string.action_cancel, new NetworkRebootCallback(this));
	                break;
			    case REPAIR:
			        showRepairChannelDialog();
			        break;
			    // The current strength is fetched first, so the choice dialog can preselect it.
			    case MODIFY_SIGNAL:
			        requestSignalStrength();
			        break;
			    case REDETECT:
	                redetect();
	                break;
			    // Cancelling during a run, like the default, stops the stage and closes the
			    // screen.
			    case CANCEL_DETECT:
			        exitDetection();
			        break;
			    default:
			        exitDetection();
			        break;
			    }
				break;
			// The WLAN-disabled row and the two clickable Wi-Fi rows; these rows become visible
			// only on their abnormal results.
			case R.id.wifi_disabled_abnormal:
			    openWlanSettings();
			    break;
			case R.id.wifi_signal_result_abnormal:
			    requestSignalStrength();
			    break;
			case R.id.wifi_channel_result_abnormal:
			    showRepairChannelDialog();
				break;
			default:
				break;
		}
    }
    
    private void showRepairChannelDialog() {
        // Skipped while finishing. The answer to the confirm dialog is handled by
        // NetworkRepairCallback.
        if(!isFinishing()) {
            RouterLog.debug(TAG, "showRepairWifiChannelDialog ---> in");
            DialogManager.showConfirmDialog(this, getString(R.string.network_repair_warning), R.string.action_ok, R.string.action_cancel, new NetworkRepairCallback(this));
        }
    }
    
    /**
     * 重新检测
     */
    private void redetect() {
        // Same setup as the first run in initHelpers, plus resetViews to clear the previous result
        // rows.
        RouterLog.debug(TAG, "startRedetect");
        resetResults();
        resetViews();
        setButtonAction(NetworkDetectionAction.CANCEL_DETECT);
        startDetect();
    }
    
    private void exitDetection() {
        // The timeout is removed and the timer stopped before finish, so neither fires into a
        // closing activity.
        detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
        setDetectTaskRunning(false, null);
        finish();
    }
    
    private void resetResults() {
        // All results go back to NONE, so each stage's first answer is accepted again.
        linkUpResult = DetectState.NONE;
        connectResult = DetectState.NONE;
        wlanEnableResult = DetectState.NONE;
        wifiChannelResult = DetectState.NONE;
        wifiSignalResult = DetectState.NONE;
        retryCount = 0;
    }
    
	@Override
    protected void onStart() {
        // Only delegates; detection is not paused or resumed here.
        super.onStart();
    }
	
	@Override
	protected void onStop() {
	    // Only delegates; a running stage timer keeps going while the activity is stopped.
	    super.onStop();
	}
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    // Same cleanup as exitDetection, for when the activity goes away by other means; otherwise
	    // the Timer thread would keep running.
	    detectHandler.removeMessages(DETECT_TIMEOUT_MSG);
	    setDetectTaskRunning(false, null);
	}
	
	private void updateDetectProgress(String type) {
	    // The WLAN and communicate stages share one text. An unknown or null key leaves the text
	    // as it was.
	    if (DETECT_TIMEOUT_PORT.equals(type)) {
	        detectProgressText.setText(R.string.detecting_port_linkup);
	    } else if (DETECT_TIMEOUT_CONNECT.equals(type)) {
	        detectProgressText.setText(R.string.detecting_outer_connect);
	    } else if (DETECT_TIMEOUT_WLAN.equals(type) || DETECT_TIMEOUT_COMMUNICATE.equals(type)) {
            detectProgressText.setText(R.string.detecting_communicate);
        }
	}
	
	private void resetViews() {
	    // Hides every result part and clears the texts, putting the failure text back to the
	    // generic message. Right images are cleared with 0 and both Wi-Fi rows are made
	    // unclickable until updateWifiChannelView or updateWifiSignalView set them again.
	    detectProgressLayout.setVisibility(View.GONE);
	    detectProgressText.setText("");
	    
        normalResultLayout.setVisibility(View.GONE);
        wifiSignalNormal.setVisibility(View.GONE);
        wifiChannelNormal.setVisibility(View.GONE);
        outerConnectNormal.setVisibility(View.GONE);
        portLinkupNormal.setVisibility(View.GONE);
        
        abnormalResultLayout.setVisibility(View.GONE);
        abnormalDetailLayout.setVisibility(View.GONE);
        wifiDisabledAbnormal.setVisibility(View.GONE);
        wifiSignalAbnormal.setVisibility(View.GONE);
        wifiChannelAbnormal.setVisibility(View.GONE);
        outerConnectAbnormal.setVisibility(View.GONE);
        portLinkupAbnormal.setVisibility(View.GONE);
        
        wifiSignalAbnormal.setBottomLineVisibility(View.GONE);
        wifiChannelAbnormal.setBottomLineVisibility(View.GONE);
        outerConnectAbnormal.setBottomLineVisibility(View.GONE);
        portLinkupAbnormal.setBottomLineVisibility(View.GONE);
        
        wifiSignalAbnormal.setClickable(false);
        wifiChannelAbnormal.setClickable(false);
        wifiSignalAbnormal.setRightImage(0);
        wifiChannelAbnormal.setRightImage(0);
        abnormalResultContent.setText("");
        abnormalResultGraphic.setVisibility(View.GONE);
        
        detectFailedLayout.setVisibility(View.GONE);
        detectFailedText.setText(R.string.network_detect_failed);
	}
	
	void updateLinkUpResult(DetectState status) {
	    // On NORMAL the run goes on, so the progress panel stays and the button is left as
	    // "cancel"; any other state ends the run here.
	    updateLinkUpView(status);
	    if (status != DetectState.NORMAL) {
	        detectProgressLayout.setVisibility(View.GONE);
	        updateRepairUI();
	    }
	}
	
	void updateConnectResult(DetectState status) {
	    // Same rule as updateLinkUpResult; also used for a WLAN-stage error, where only the
	    // non-NORMAL branch is reached.
	    updateConnectView(status);
	    if (status != DetectState.NORMAL) {
	        detectProgressLayout.setVisibility(View.GONE);
	        updateRepairUI();
        }
    }
	
	private void showWlanDisabledResult() {
        // Both layouts are shown so the passed port and WAN rows stay next to the WLAN-disabled
        // row; the Wi-Fi signal rows are hidden because that stage never ran. updateRepairUI
        // ignores wlanEnableResult, and with the Wi-Fi results still NONE it picks REDETECT.
        detectFailedLayout.setVisibility(View.GONE);
        normalResultLayout.setVisibility(View.VISIBLE);
        abnormalResultLayout.setVisibility(View.VISIBLE);
        
        wifiSignalNormal.setVisibility(View.GONE);
        wifiSignalAbnormal.setVisibility(View.GONE);
        wifiSignalNormal.setVisibility(View.GONE);
        wifiSignalAbnormal.setVisibility(View.GONE);
        wifiDisabledAbnormal.setVisibility(View.VISIBLE);
        detectProgressLayout.setVisibility(View.GONE);
        updateRepairUI();
    }
	
	void updateWifiResults(DetectState wifi_channel_status, DetectState wifi_signal_status) {
	    // Exactly one non-NORMAL result gets the detail text. When both are non-NORMAL, neither
	    // gets it, and an ABNORMAL row becomes clickable with an arrow instead. The NORMAL view
	    // hides abnormalResultLayout, so the NORMAL side is drawn first. For example, with channel
	    // NORMAL and signal ABNORMAL, the channel call hides the abnormal layout and the signal
	    // call shows it again with the signal detail.
	    detectProgressLayout.setVisibility(View.GONE);
	    
	    if (wifi_channel_status == DetectState.NORMAL && wifi_signal_status != DetectState.NORMAL) {
	        //wifi channel is OK, so get the diagnosis message.
	        updateWifiChannelView(wifi_channel_status, false);
	        updateWifiSignalView(wifi_signal_status, true);
	    } else if (wifi_signal_status == DetectState.NORMAL && wifi_channel_status != DetectState.NORMAL) {
	        //wifi signal is OK, so get the diagnosis message.
	        updateWifiSignalView(wifi_signal_status, false);
	        updateWifiChannelView(wifi_channel_status, true);
	    } else {
	        updateWifiSignalView(wifi_signal_status, false);
	        updateWifiChannelView(wifi_channel_status, false);
	    }
	    updateRepairUI();
	}
	
	private void showFailureState(DetectState status) {
	    // The branches differ only in the text: OFFLINE and TIME_OUT each have their own, and any
	    // other state, such as NONE after an unclassified error, gets the generic one.
	    if (status == DetectState.OFFLINE) {
            normalResultLayout.setVisibility(View.GONE);
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.VISIBLE);
            detectFailedText.setText(R.string.network_detect_router_offline);
        } else if (status == DetectState.TIME_OUT) {
            normalResultLayout.setVisibility(View.GONE);
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.VISIBLE);
            detectFailedText.setText(R.string.network_detect_time_out);
        } else {
            normalResultLayout.setVisibility(View.GONE);
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.VISIBLE);
            detectFailedText.setText(R.string.network_detect_failed);
        }
	}
	
	private void updateLinkUpView(DetectState status) {
	    // Link-up is the first stage, so ABNORMAL hides the normal layout because no row has
	    // passed yet. Only this stage shows the graphic.
	    if (status == DetectState.NORMAL) {
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            portLinkupNormal.setVisibility(View.VISIBLE);
        } else if (status == DetectState.ABNORMAL) {
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.GONE);
            
            abnormalResultLayout.setVisibility(View.VISIBLE);
            abnormalDetailLayout.setVisibility(View.VISIBLE);
            portLinkupAbnormal.setVisibility(View.VISIBLE);
            
            abnormalResultContent.setText(R.string.detect_result_linkup_error);
            abnormalResultGraphic.setVisibility(View.VISIBLE);
        } else {
            showFailureState(status);
        }
	}
	
	private void updateConnectView(DetectState status) {
	    if (status == DetectState.NORMAL) {
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            outerConnectNormal.setVisibility(View.VISIBLE);
        } else if (status == DetectState.ABNORMAL) {
            // A WAN error keeps the normal layout visible, so the passed port row stays shown
            // above the connect error.
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            abnormalResultLayout.setVisibility(View.VISIBLE);
            abnormalDetailLayout.setVisibility(View.VISIBLE);
            outerConnectAbnormal.setVisibility(View.VISIBLE);
            
            abnormalResultContent.setText(R.string.detect_result_connect_error);
        } else {
            showFailureState(status);
        }
	}
	
	private void updateWifiChannelView(DetectState status, boolean hasDetailMsg) {
	    // The WLAN-disabled row is hidden whenever Wi-Fi results are drawn. With hasDetailMsg, the
	    // channel row shows the channel error text and is not clickable; without it, the detail
	    // area is hidden and the row is clickable with an arrow, and a click opens the repair
	    // dialog.
	    wifiDisabledAbnormal.setVisibility(View.GONE);
	    if (status == DetectState.NORMAL) {
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            
            wifiChannelNormal.setVisibility(View.VISIBLE);
            wifiChannelAbnormal.setVisibility(View.GONE);
        } else if (status == DetectState.ABNORMAL) {
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            abnormalResultLayout.setVisibility(View.VISIBLE);
            
            wifiChannelNormal.setVisibility(View.GONE);
            wifiChannelAbnormal.setVisibility(View.VISIBLE);
            if (hasDetailMsg) {
                abnormalDetailLayout.setVisibility(View.VISIBLE);
                wifiChannelAbnormal.setClickable(false);
                wifiChannelAbnormal.setRightImage(0);
                wifiChannelAbnormal.setBottomLineVisibility(View.GONE);
                abnormalResultContent.setText(R.string.detect_result_wifi_channel_error);
            } else {
                abnormalDetailLayout.setVisibility(View.GONE);
                wifiChannelAbnormal.setClickable(true);
                wifiChannelAbnormal.setRightImage(R.drawable.forward);
                wifiChannelAbnormal.setBottomLineVisibility(View.VISIBLE);
            }
        } else {
            showFailureState(status);
        }
	}
	
	private void updateWifiSignalView(DetectState status, boolean hasDetailMsg) {
	    // Same layout rules as updateWifiChannelView; a click on the clickable signal row asks the
	    // router for its signal strength.
	    wifiDisabledAbnormal.setVisibility(View.GONE);
	    if (status == DetectState.NORMAL) {
            abnormalResultLayout.setVisibility(View.GONE);
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            
            wifiSignalNormal.setVisibility(View.VISIBLE);
            wifiSignalAbnormal.setVisibility(View.GONE);
        } else if (status == DetectState.ABNORMAL) {
            detectFailedLayout.setVisibility(View.GONE);
            normalResultLayout.setVisibility(View.VISIBLE);
            abnormalResultLayout.setVisibility(View.VISIBLE);
            
            wifiSignalAbnormal.setVisibility(View.VISIBLE);
            wifiSignalNormal.setVisibility(View.GONE);
            if (hasDetailMsg) {
                abnormalDetailLayout.setVisibility(View.VISIBLE);
                wifiSignalAbnormal.setClickable(false);
                wifiSignalAbnormal.setRightImage(0);
                abnormalResultContent.setText(R.string.detect_result_wifi_signal_error);
                wifiSignalAbnormal.setBottomLineVisibility(View.GONE);
            } else {
                abnormalDetailLayout.setVisibility(View.GONE);
                wifiSignalAbnormal.setClickable(true);
                wifiSignalAbnormal.setRightImage(R.drawable.forward);
                wifiSignalAbnormal.setBottomLineVisibility(View.VISIBLE);
            }
        } else {
            showFailureState(status);
        }
	}
	
	private void setButtonAction(NetworkDetectionAction action) {
	    // Keeps buttonAction and the button label together; onClick reads buttonAction.
	    RouterLog.debug(TAG, "setButtonAction, action=" + action);
	    buttonAction = action;
	    switch (action) {
	    case REBOOT:
	        diagnosisButton.setText(R.string.action_reboot_router);
	        break;
	    case REPAIR:
	        diagnosisButton.setText(R.string.action_repair);
            break;
	    case MODIFY_SIGNAL:
            diagnosisButton.setText(R.string.action_modify);
            break;
	    case REDETECT:
            diagnosisButton.setText(R.string.action_redetect);
            break;
	    case CANCEL_DETECT:
            diagnosisButton.setText(R.string.action_cancel_detect);
            break;
	    default:
	        diagnosisButton.setText(R.string.action_redetect);
	        break;
	    }
	}
	private void updateRepairUI() {
	    // Shows the diagnosis area, then checks run in order and the first match wins. Any
	    // TIME_OUT, then any OFFLINE, then all NORMAL, then link-up ABNORMAL all give REDETECT.
	    // WAN ABNORMAL gives REBOOT, channel ABNORMAL alone gives REPAIR, and signal ABNORMAL
	    // alone gives MODIFY_SIGNAL. Anything else, such as both Wi-Fi results ABNORMAL, gives
	    // REDETECT. wlanEnableResult is not read.
	    RouterLog.debug(TAG, "updateRepairUI, detect result: linkUp="+linkUpResult+", connect="+connectResult+", wifi_channel_status="+wifiChannelResult+", wifi_signal_status="+wifiSignalResult);
	    diagnosisAreaLayout.setVisibility(View.VISIBLE);
	    if (linkUpResult == DetectState.TIME_OUT || connectResult == DetectState.TIME_OUT 
	            || wifiChannelResult == DetectState.TIME_OUT || wifiSignalResult == DetectState.TIME_OUT) {
	        setButtonAction(NetworkDetectionAction.REDETECT);
        } else if (linkUpResult == DetectState.OFFLINE 
                || connectResult == DetectState.OFFLINE 
                || wifiChannelResult == DetectState.OFFLINE || wifiSignalResult == DetectState.OFFLINE) {
            setButtonAction(NetworkDetectionAction.REDETECT);
	    } else if( linkUpResult == DetectState.NORMAL && connectResult == DetectState.NORMAL 
                && wifiChannelResult == DetectState.NORMAL && wifiSignalResult == DetectState.NORMAL) {
	        setButtonAction(NetworkDetectionAction.REDETECT);
	    } else if (linkUpResult == DetectState.ABNORMAL) {
            setButtonAction(NetworkDetectionAction.REDETECT);
        } else if (connectResult == DetectState.ABNORMAL) {
	        setButtonAction(NetworkDetectionAction.REBOOT);
	    } else if (wifiChannelResult == DetectState.ABNORMAL && wifiSignalResult != DetectState.ABNORMAL) {
	        setButtonAction(NetworkDetectionAction.REPAIR);
	    } else if (wifiSignalResult == DetectState.ABNORMAL && wifiChannelResult != DetectState.ABNORMAL) {
	        setButtonAction(NetworkDetectionAction.MODIFY_SIGNAL);
	    } else {
	        setButtonAction(NetworkDetectionAction.REDETECT);
	    }
	}
	
	/**
	 * Built with this activity when the instance is constructed, and handed to the signal-strength
	 * choice dialog as its click listener.
	 */
	private DialogInterface.OnClickListener repairDialogListener = new NetworkDetectionClickListener(this);

    
}
