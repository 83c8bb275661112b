/*
 * Request codes link each remote call to its reply branch: 1009 for the router WLAN settings, 1030
 * for the guest settings, 1031 for saving them and 1032 for the guest list, and both
 * onRequestSuccess and onRequestError switch on these same numbers. Edits from the SSID and
 * password screens and from the switch are collected in wifiSetting, whose change state decides
 * whether the Done action is enabled; Done opens a confirmation dialog with a GuestWifiCallback.
 * Polling runs through the base class's handler thread: a REFRESH_LIST message sends one list
 * request, and each list reply or list error posts the next one, so removing the message and
 * stopping the thread ends the loop. failedRequestCode lets the refresh button repeat only the
 * load step that failed.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DeviceListSorter;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.cache.WifiUtil;
import com.letv.router.entity.GuestDeviceDetail;
import com.letv.router.entity.WifiSettingData;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.login.LogoManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetGuestSetting;
import com.letv.router.remotecontrol.responsebean.ResponseGetGuestList;
import com.letv.router.remotecontrol.responsebean.ResponseGetGuestSetting;
import com.letv.router.remotecontrol.responsebean.ResponseGetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Guest WiFi screen. It loads the router WLAN settings, then the guest settings, then polls the
 * guest device list every REFRESH_INTERVAL while the guest switch is on.
 */
public class GuestWifiSettingActivity extends SettingBaseActivity implements  
		AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener{

	// Layout contents
	private ActionBar actionBar;
	/**
	 * Label beside the switch; its colour shows whether the switch can be used.
	 */
	private TextView statusText;
	private ToggleButton wifiSwitch;
	private RelativeLayout contentLayout;
	private RelativeLayout ssidLayout;
	private RelativeLayout passwordLayout;
	private TextView ssidText;
	private TextView passwordHintText;
	private TextView descText;
	private TextView guestListText;
	private ListView guestListView;
	private SimpleAdapter adapter;
	private ProgressBar progressBar;
	private RelativeLayout settingLayout;
	private LinearLayout failureLayout;
	private Button refreshButton;

	// Constant values
	private final int ssidRequestCode = 0;
	/**
	 * Request codes for the SSID and password screens; they are final with constant values so they
	 * can serve as case labels in onActivityResult.
	 */
	private final int passwordRequestCode = 1;
	/**
	 * Message code that triggers one guest list request.
	 */
	private static final int REFRESH_LIST = 0x1000;
	/**
	 * Delay in milliseconds between one list reply (or list error) and the next request, so
	 * requests never overlap.
	 */
	private static final int REFRESH_INTERVAL = 7 * 1000;
	
	// Data variables
	private boolean pwdRequired = false;
	/**
	 * Mirrors the switch; onResume reads it to decide whether polling should resume.
	 */
	private boolean guestSwitchChecked = false;
	private String ssid = "";
	/**
	 * Holds the loaded guest settings and the user's edits; its isChanged result drives the Done
	 * action.
	 */
	private WifiSettingData wifiSetting = null;

	private LogoManager deviceManager; // Device manager to get brand name
	/**
	 * guestDevices and guestItems are kept in the same order, so adapter position i shows device
	 * i; onItemClick depends on this.
	 */
	private List<GuestDeviceDetail> guestDevices;
	private List<Map<String, Object>> guestItems;

	private boolean wifi24GEnabled = false; // is wifi24g enabled
	private String routerSsid = "";  // router ssid, used to show notice message
	
	private int failedRequestCode = 0; // request code of the last failed request, used by the refresh button
	

	@Override
	public void initViews() {
		super.setActionBarTitle(getString(R.string.guest_wifi));
		// Custom action bar content is enabled, which the Done action in the action bar relies on.
		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		// set the content of the activity
		this.setContentView(R.layout.activity_guest_wifi);
	}

	@Override
	public void initData() {
		settingLayout = (RelativeLayout) findViewById(R.id.guest_wifi_setting_rl);
		statusText = (TextView) this.findViewById(R.id.guest_wifi_switch_left_tv);
		wifiSwitch = (ToggleButton) this.findViewById(R.id.guest_wifi_switch);
		contentLayout = (RelativeLayout) this.findViewById(R.id.guest_wifi_content_rl);
		ssidLayout = (RelativeLayout) this.findViewById(R.id.guest_wifi_ssid_rl);
		ssidText = (TextView) this.findViewById(R.id.guest_wifi_ssid_setting_tv);
		passwordHintText = (TextView) this.findViewById(R.id.guest_wifi_password_hint);
		passwordLayout = (RelativeLayout) this.findViewById(R.id.guest_wifi_pwd_rl);
		descText = (TextView) this.findViewById(R.id.guest_wifi_desc_tv);
		guestListText = (TextView) this.findViewById(R.id.guest_list_text);
		guestListView = (ListView) this.findViewById(R.id.guest_list);
		progressBar = (ProgressBar) findViewById(R.id.guest_setting_probar);
		failureLayout = (LinearLayout) findViewById(R.id.guest_data_failure_ll);
		refreshButton = (Button) findViewById(R.id.guest_data_refresh_btn);
	}

	@Override
	public void initHelpers() {
		super.initHelpers();
		this.deviceManager = LogoManager.getInstance(this);
		this.wifiSetting = new WifiSettingData();
		this.guestDevices = new ArrayList<GuestDeviceDetail>();
		this.guestItems = new ArrayList<Map<String, Object>>();
		// Each row binds the "guest" key to item_name; the adapter keeps a reference to
		// guestItems, so the list is changed in place and never replaced.
		this.adapter = new SimpleAdapter(this, this.guestItems,
				R.layout.simple_device_list_item, new String[] { "guest" },
				new int[] { R.id.item_name });
		this.guestListView.setAdapter(this.adapter);
		// Starts the load chain: WLAN settings first, then guest settings, then the list.
		requestWlanSettings();
	}
	
	@Override
	public void initListeners() {
		this.wifiSwitch.setOnCheckedChangeListener(this);
		// The SSID row, the password row and the refresh button all go to onClick.
		this.ssidLayout.setOnClickListener(this);
		this.passwordLayout.setOnClickListener(this);
		this.guestListView.setOnItemClickListener(this);
		this.refreshButton.setOnClickListener(this);
	}

	/**
	 * The header shows either the list title or the no-device text, depending on whether any items
	 * are present.
	 */
	private void refreshListView() {
		if(this.guestItems.size() > 0){
			this.guestListText.setText(R.string.guest_wifi_list_text);
		}else{
			this.guestListText.setText(R.string.no_device_conn);
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * 转换guestdevice到adptermap结构
	 */
	private List<Map<String, Object>> toGuestMaps(
			List<GuestDeviceDetail> guestList) {

		List<Map<String, Object>> deviceMaps = new ArrayList<Map<String, Object>>();
		// Null entries still get a map with a null name, so positions stay aligned with guestList.
		for (GuestDeviceDetail d : guestList) {
			String deviceName = null;
			if (d != null) {
				// Same naming order as the detail screen: nickname, local device, device name,
				// then brand name or unknown device.
				deviceName = deviceManager.getBrandName(d.macAddr);
				// 第一优先级为节点设置的备注名
				if (!TextUtils.isEmpty(d.nickname)) {
					deviceName = d.nickname;
				} else if (WifiUtil.isDeviceMatch(this, d.macAddr, d.ipAddr)) {
					// 第二优先级为本机MAC和IP，显示"(本机)"
					deviceName = this.getString(R.string.device_local);
				} else if (!TextUtils.isEmpty(d.deviceName)
						&& !d.deviceName.trim().equals("*")) {
					// 第三优先级为设备名
					deviceName = d.deviceName;
				} else if (deviceName == null || deviceName.equals("unknown")) {
					// 第四优先级为设备品牌名，无品牌实在没辙了，显示未知设备
					deviceName = this.getString(R.string.unknow_device);
				}
			}

			Map<String, Object> m = new HashMap<String, Object>();
			m.put("guest", deviceName);
			deviceMaps.add(m);
		}
		return deviceMaps;

	}

	@Override
	protected void onStart() {
		RouterLog.debug("GuestWifiSettingActivity", "onStart -->in");
		super.onStart();
	}

	@Override
	protected void onResume() {
		RouterLog.debug("GuestWifiSettingActivity", "onResume -->in mIsGuestSwicthChecked "+ this.guestSwitchChecked);
		// Before the guest settings arrive, guestSwitchChecked is still false, so the first
		// polling is started by the 1030 success branch instead.
		if(this.guestSwitchChecked){
			super.startHandlerThread();
			sendMessage(REFRESH_LIST); // 开始调用访客列表接口
		}else{
			removeMessage(REFRESH_LIST);
			stopHandlerThread();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		RouterLog.debug("GuestWifiSettingActivity", "onPause -->in");
		super.onPause();
	}

	@Override
	protected void onStop() {
		RouterLog.debug("GuestWifiSettingActivity", "onStop -->in");
		super.onStop();
		// Polling stops while the screen is not visible; onResume restarts it if the switch is on.
		removeMessage(REFRESH_LIST); // 停止调用访客列表接口
		stopHandlerThread();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled child screens change nothing, and the Done state is left as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ssidRequestCode:
				ssid = intent.getExtras().getString("ssid");
				wifiSetting.setWifiSSID(ssid);
				ssidText.setText(ssid);
				break;

			case passwordRequestCode:
				String newPwd = null;
				// "isneed" false means an open network: the hint shows that no password is set,
				// and the new password stays null.
				pwdRequired = intent.getExtras().getBoolean("isneed");
				if (!pwdRequired) {
					this.passwordHintText.setVisibility(View.VISIBLE);
					this.passwordHintText.setText(R.string.wifi_pwd_unset);
				} else {
					this.passwordHintText.setVisibility(View.INVISIBLE);
					newPwd = intent.getExtras().getString("new");
				}
				wifiSetting.setWifiPwd(pwdRequired, newPwd);
				break;
			}

			// Done follows the overall change state, so undoing an edit disables it again.
			if (wifiSetting.isChanged()) {
				setDoneEnabled(true);
			} else {
				setDoneEnabled(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.guest_wifi_ssid_rl:
			Intent intent = new Intent(GuestWifiSettingActivity.this,
					WlanSSIDChangeActivity.class);
			intent.putExtra("isGuestWifi", true);
			intent.putExtra("ssid", ssid);
			startActivityForResult(intent, ssidRequestCode);
			break;
		case R.id.guest_wifi_pwd_rl:
			Intent pwdIntent = new Intent(GuestWifiSettingActivity.this,
					WlanPwdChangeActivity.class);
			pwdIntent.putExtra("isGuestWifi", true);
			pwdIntent.putExtra("isNeedPwd", pwdRequired);
			startActivityForResult(pwdIntent, passwordRequestCode);
			break;
		case R.id.guest_data_refresh_btn:
			// Repeats only the step that failed: 1009 restarts the whole chain, and 1030 fetches
			// the guest settings only.
			if (failedRequestCode == 1009) {
				requestWlanSettings();
			} else if (failedRequestCode == 1030) {
				requestGuestSettings();
			}
			break;
		// Saving is confirmed in a dialog first, with the choice handled by GuestWifiCallback.
		case R.id.done_tv: 
			DialogManager.showConfirmDialog(this,
					getString(R.string.guest_wifi_setting_message),
					R.string.action_ok, R.string.action_cancel,
					new GuestWifiCallback(this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.guest_wifi_switch:
			RouterLog.debug("GuestWifiSettingActivity","guest wifi switch ---> isChecked:" + isChecked);
			// Turning the switch on shows the SSID and password rows and starts polling, while
			// turning it off hides them and stops polling.
			updateContentVisibility(isChecked);
			if (isChecked) {
				super.startHandlerThread();
				sendMessage(REFRESH_LIST); // 开始调用访客列表接口
			}else{
				removeMessage(REFRESH_LIST); // 停止调用访客列表接口
				stopHandlerThread();
			}
			guestSwitchChecked = isChecked;
			wifiSetting.setWifiPwdSwitch(isChecked);
			// Done is enabled only when something changed and the SSID is not empty, so a guest
			// network cannot be saved without a name.
			if (wifiSetting.isChanged()) {
				if(TextUtils.isEmpty(wifiSetting.getWifiSSID())){
					setDoneEnabled(false);
				}else{
					setDoneEnabled(true);
				}
			} else {
				setDoneEnabled(false);
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes guestDevices directly, which works because toGuestMaps builds one item
		// per device in the same order.
		GuestDeviceDetail device = this.guestDevices.get(position);
		Intent intent = new Intent(this, GuestDeviceDetailActivity.class);
		intent.putExtra("guest_device", device);
		this.startActivity(intent);
	}

	/**
	 * A disabled switch is forced off with its content hidden. setChecked notifies the listener
	 * when the state actually changes, so this call can also run onCheckedChanged.
	 */
	private void updateSwitchState(boolean enable, boolean isChecked) {
		wifiSwitch.setEnabled(enable);
		if (enable) {
			statusText.setTextColor(this.getResources().getColor(R.color.dark_black));
			wifiSwitch.setChecked(isChecked);
			updateContentVisibility(isChecked);
		} else {
			statusText.setTextColor(this.getResources().getColor(R.color.grey));
			wifiSwitch.setChecked(false);
			updateContentVisibility(false);
		}
	}

	private void updateContentVisibility(boolean isVisible) {
		if (isVisible) {
			contentLayout.setVisibility(View.VISIBLE);
			descText.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.GONE);
			descText.setVisibility(View.VISIBLE);
		}
	}

	private void requestWlanSettings() {
		// The settings are hidden and the spinner is shown until a reply or a failure decides
		// which view appears.
		this.settingLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		failureLayout.setVisibility(View.GONE);
		// Nothing is sent unless the phone is online and on the router. The screen closes only
		// when there is no network at all; off the router, the failure view offers a refresh.
		if (isNetworkConnected() && userSession.isOnline()) {
			// The reply arrives at case 1009 of onRequestSuccess or onRequestError.
			RequestBean requestBean = new RequestBean(
					"getWlanSettings");
			this.networkHelper
					.sendRemoteRequest(
							1009,
							requestBean,
							GuestWifiSettingActivity.this);
		} else if (!isNetworkConnected()) {
			this.finish();
			ToastHelper.getInstance().showToast(
					this,
					this.getResources().getString(
							R.string.net_connect_error));
		} else {
			this.progressBar.setVisibility(View.GONE);
			this.failureLayout.setVisibility(View.VISIBLE);
			// The refresh button will call this method again.
			this.failedRequestCode = 1009;
		}
	}
	private void requestGuestSettings() {
		// Same connectivity rules as requestWlanSettings; the reply arrives at case 1030.
		if (isNetworkConnected() && userSession.isOnline()) {
			RequestBean requestBean = new RequestBean(
					"getGuestWifiSettings");
			this.networkHelper
					.sendRemoteRequest(
							1030,
							requestBean,
							GuestWifiSettingActivity.this);
		} else if (!isNetworkConnected()) {
			this.finish();
			ToastHelper.getInstance().showToast(
					this,
					this.getResources().getString(
							R.string.net_connect_error));
		} else {
			this.progressBar.setVisibility(View.GONE);
			// Unlike the WLAN step, the settings layout is also hidden here, because it may
			// already have been visible.
			this.settingLayout.setVisibility(View.GONE);
			this.failureLayout.setVisibility(View.VISIBLE);
			this.failedRequestCode = 1030;
		}
	}

	/**
	 * Builds a save request that carries only the changed fields. Example: SSID unchanged, switch
	 * turned from off to on, password untouched → the request holds only the enable flag set to
	 * true.
	 */
	final void saveGuestSettings() {
		RequestBeanSetGuestSetting requestbean = new RequestBeanSetGuestSetting(
				"setGuestWifiSettings");
		if (this.wifiSetting.isWifiSSIDChanged()) {
			requestbean.setGuestWifiName(this.wifiSetting.getWifiSSID());
		}
		// The enable flag is sent only when the switch differs from its loaded state, with its
		// current value.
		if (wifiSetting.getWifiPwdSwitch()) {
			if(wifiSetting.isWifiPwdSwitchChanged()){
				requestbean.setIsGuestWifiEnable(true);
			}
		} else {
			if (this.wifiSetting.isWifiPwdSwitchChanged()) {
				requestbean.setIsGuestWifiEnable(false);
			}
		}

		WifiSettingData.PasswordItem pwd = this.wifiSetting.getWifiPwd();
		if (pwd != null) {
			if (pwd.isChanged()) {
				// A changed password sends the new password with the need flag set to true when a
				// password is required and given; any other changed state sends only the need flag
				// set to false.
				if (pwd.isNeedPassword
						&& !TextUtils.isEmpty(pwd.newPassword)) {
					requestbean.setGuestWifiPwd(pwd.newPassword);
					requestbean.setIsGuestWifiNeedPwd(true);
				} else {
					requestbean.setIsGuestWifiNeedPwd(false);
				}
			}
		}

		// The reply arrives at case 1031, which closes the screen whether the save succeeded or
		// not.
		HttpRequest request = this.networkHelper
				.sendRemoteRequest(
						1031,
						requestbean, this);
		int tip = R.string.wait_dialog_message;
		this.showLoadingDialog(true, getResources().getString(tip), request);
	}


	/**
	 * 调用获取访客网络列表接口
	 */
	private void requestGuestList() {
		RouterLog.debug("GuestWifiSettingActivity", "requestGuestList -->in");
		RequestBean requestbean = new RequestBean(
				"getGuestList");
		// If networkHelper is null, the shared HttpRequestManager instance is used for the list
		// request.
		if(this.networkHelper == null){
			this.networkHelper = HttpRequestManager.getInstance(this.getApplicationContext());
		}
		this.networkHelper.sendRemoteRequest(
				1032, requestbean, this);
	}

	@Override
	public void onRequestSuccess(int requestAction, String response) {
		super.onRequestSuccess(requestAction, response);
		RouterLog.debug("GuestWifiSettingActivity", "onRequestSuccess ---> requestCode:" + requestAction + " data:" + response);
		Gson gson = new Gson();
		switch (requestAction) {
		case 1009:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestSuccess ---> requestAction:ACTION_GET_WLAN_SETTING_CODE");
			ResponseGetWlanSetting getWlanSettingResponse = null;
			try {
				getWlanSettingResponse = gson.fromJson(response, ResponseGetWlanSetting.class);
			} catch (Exception e) {
				RouterLog.warn("GuestWifiSettingActivity", "onRequestSuccess ---> Exception:", e);
			}
			// Status 0 means success; a Gson failure leaves the response null and takes the same
			// path, closing the screen.
			if (getWlanSettingResponse != null && getWlanSettingResponse.status == 0) {
				this.wifi24GEnabled = getWlanSettingResponse.result.is24GEnable;
				this.routerSsid = getWlanSettingResponse.result.SSID;
			} else {
				this.finish();
				ToastHelper.getInstance().showToast(this,
						this.getResources().getString(R.string.get_router_info_failed));
				// Leaves the case early so the 2.4 GHz check below is skipped after a failure.
				break;
			}
			// Guest settings are fetched only when the router's 2.4 GHz WiFi is on; otherwise the
			// screen closes with a tip naming the router SSID.
			if(this.wifi24GEnabled){
				requestGuestSettings();
			}else{
				this.finish();
				ToastHelper.getInstance().showToast(this, this.getResources().getString(R.string.guest_wifi_tips, this.routerSsid));
			}
			break;
		case 1030:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestSuccess ---> requestAction:GET_GUEST_SETTING");
			ResponseGetGuestSetting getGuestSettingResponse;
			try {
				getGuestSettingResponse = gson.fromJson(response, ResponseGetGuestSetting.class);
			} catch (Exception e) {
				RouterLog.warn(
						"GuestWifiSettingActivity",
						"onRequestSuccess ---> Exception:",
						e);
				getGuestSettingResponse = null;
			}
			if (getGuestSettingResponse != null && getGuestSettingResponse.status == 0) {
				// The loaded values become the baseline in wifiSetting, so nothing counts as
				// changed right after loading.
				this.guestSwitchChecked = getGuestSettingResponse.result.isGuestWifiEnable;
				this.ssid = getGuestSettingResponse.result.guestWifiName;
				this.pwdRequired = getGuestSettingResponse.result.isGuestWifiNeedPwd;
				this.ssidText.setText(ssid);
				this.wifiSetting.setWifiSSID(ssid);
				this.updateSwitchState(true, guestSwitchChecked);
				this.wifiSetting.setWifiPwdSwitch(guestSwitchChecked);
				// The password baseline uses an empty new password, because the current password
				// is not part of this reply.
				this.wifiSetting.setWifiPwd(this.pwdRequired, "");
				this.settingLayout.setVisibility(View.VISIBLE);
				this.failureLayout.setVisibility(View.GONE);
				if (!pwdRequired) {
					this.passwordHintText.setVisibility(View.VISIBLE);
					this.passwordHintText.setText(R.string.wifi_pwd_unset);
				} else {
					this.passwordHintText.setVisibility(View.INVISIBLE);
				}
			} else {
				this.guestSwitchChecked = false;
				this.ssid = "";
				this.pwdRequired = false;
				this.progressBar.setVisibility(View.GONE);
				this.settingLayout.setVisibility(View.GONE);
				this.failureLayout.setVisibility(View.VISIBLE);
				ToastHelper.getInstance().showToast(this,
						this.getResources().getString(R.string.get_router_info_failed));
				// On failure, no list polling is started and the failure view with its refresh
				// button stays shown; the button asks for the guest settings again.
				this.failedRequestCode = 1030;
				break;
			}
			// Reached only on success, since the failure branch leaves the case early.
			this.progressBar.setVisibility(View.GONE);
			this.settingLayout.setVisibility(View.VISIBLE);
			this.failureLayout.setVisibility(View.GONE);
			this.refreshListView();
			// The handler thread is started even when the switch is off, so a later toggle can
			// post messages; a list request is sent only when the switch is on.
			if (!isHandlerStarted()) {
				super.startHandlerThread();
			}
			if(this.guestSwitchChecked){
				this.sendMessage(REFRESH_LIST); // 开始调用访客列表接口
			}
			break;
		case 1031:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestSuccess ---> requestAction:SET_GUEST_SETTING");
			ResponseHeaderBean responseBean;
			try {
				responseBean = gson.fromJson(response, ResponseHeaderBean.class);
			} catch (Exception e) {
				RouterLog.warn(
						"GuestWifiSettingActivity",
						"onRequestSuccess ---> Exception:",
						e);
				responseBean = null;
			}
			if (responseBean!=null && responseBean.status == 0) {
				ToastHelper.getInstance().showToast(
						this.getApplicationContext(),
						this.getString(R.string.wifi_change_success));
			} else {
				RouterLog.debug("GuestWifiSettingActivity",
						"onRequestSuccess ---> requestCode:" + requestAction);
				ToastHelper.getInstance().showToast(this.getApplicationContext(),
						this.getString(R.string.get_router_info_failed));
			}
			// After a save, successful or not, the screen closes with Done disabled.
			showProgress(false);
			this.setDoneEnabled(false);
			this.finish();
			break;
		case 1032:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestSuccess ---> requestAction:GET_GUEST_LIST");
			// Replies that arrive after polling stopped are dropped without scheduling a new
			// request, so the loop does not restart by itself.
			if (!isHandlerStarted()) {
				break;
			}
			ResponseGetGuestList guestResponse = null;
			try {
				guestResponse = gson.fromJson(response, ResponseGetGuestList.class);
			} catch (Exception e) {
				RouterLog.warn("GuestWifiSettingActivity", e);
			}
			if (guestResponse != null && guestResponse.status == 0
					&& guestResponse.result != null) {
				// Both lists are cleared together before the refill, keeping devices and display
				// items aligned.
				guestDevices.clear();
				guestItems.clear();
				this.adapter.notifyDataSetChanged();
				List<GuestDeviceDetail> devices = guestResponse.result;
				if (devices != null) {
					int size = devices.size();
					RouterLog.debug("GuestWifiSettingActivity", "The number of guest is " + size);
					List<GuestDeviceDetail> validDevices = new ArrayList<GuestDeviceDetail>();
					for (int i = 0; i < size; i++) {
						GuestDeviceDetail d = devices.get(i);
						RouterLog.debug("GuestWifiSettingActivity", "Guest device IP is " + d.ipAddr
								+ ", Guest device MAC is " + d.macAddr
								+ ", Guest device link time is "
								+ d.linkTime);
						// 跳过非法无效的设备，无MAC地址的设备是非法设备
						if(d.macAddr == null || d.macAddr.length() == 0){
							continue;
						}
						validDevices.add(d);
					}
					guestDevices.addAll(validDevices);
					// Sorting happens before the display maps are built, so the shown order
					// matches guestDevices.
					DeviceListSorter.sortGuestDevices(guestDevices);
				}
				List<Map<String, Object>> items = this.toGuestMaps(guestDevices);
				guestItems.addAll(items);
				// 刷新列表
				this.refreshListView();
			}
			// The next poll is scheduled even after a bad or unreadable reply, so one failure does
			// not end polling.
			sendMessageDelayed(REFRESH_LIST, REFRESH_INTERVAL);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRequestStart(int requestAction) {
		RouterLog.debug("GuestWifiSettingActivity", "onRequestStart ---> requestCode:" + requestAction);
		
	}

	@Override
	public void onRequestError(int requestAction, int statusCode, int errorCode,
			String errmsg) {
		super.onRequestError(requestAction, statusCode, errorCode, errmsg);
		RouterLog.debug("GuestWifiSettingActivity", "onRequestError ---> requestCode:" + requestAction+", errmsg:" + errmsg);
		// The spinner is hidden for every failed request, whatever its code.
		this.progressBar.setVisibility(View.GONE);
		switch(requestAction){
		case 1009:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestError ---> requestAction:ACTION_GET_WLAN_SETTING_CODE");
			this.settingLayout.setVisibility(View.GONE);
			this.failureLayout.setVisibility(View.VISIBLE);
			this.failedRequestCode = 1009;
			break;
		case 1030:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestError ---> requestAction:GET_GUEST_SETTING");
			this.settingLayout.setVisibility(View.GONE);
			this.failureLayout.setVisibility(View.VISIBLE);
			this.failedRequestCode = 1030;
			break;
		case 1031:
			RouterLog.debug("GuestWifiSettingActivity", "onRequestError ---> requestAction:SET_GUEST_SETTING");
			showProgress(false);
			this.setDoneEnabled(false);
			// For 401, 403 and 404 this method neither shows an error nor closes the screen; any
			// other status shows the router error and closes it.
			if (statusCode != 403 &&
					statusCode != 401 &&
					statusCode != 404) {
				CommonUtil.showRouterError(this,
						statusCode);
				this.finish();
			}
			break;
		case 1032:
			// A failed list request still schedules the next one while polling is active.
			if (!isHandlerStarted()) {
				break;
			}
			sendMessageDelayed(REFRESH_LIST, REFRESH_INTERVAL);			
			break;
		}
		
	}

	@Override
	public void onRequestCancel(int requestAction) {
		RouterLog.debug("GuestWifiSettingActivity", "onRequestCancel ---> requestCode:" + requestAction);
		
	}

	@Override
	public void handleMessage(Message msg) {
		// Each REFRESH_LIST message sends exactly one list request; the next message is posted
		// from that request's reply or error.
		switch(msg.what){
		case REFRESH_LIST:
			requestGuestList();
			break;
		}
	}
}
