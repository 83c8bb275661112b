/*
 * Shows one router client device and keeps it current while the screen is resumed. initHelpers
 * draws the device from the intent and asks for its logo. onResume starts a worker HandlerThread
 * whose DeviceDetailsCommandHandler sends the remote requests, and this activity's request
 * callbacks parse the replies and post results to DeviceDetailsResultHandler on the main looper,
 * which redraws and queues the next poll. Both handlers exist only between onResume and onPause,
 * and every post checks them for null. operationState and firstLoadFailed are shared with the
 * result handler.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.login.LogoManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanBlacklist;
import com.letv.router.remotecontrol.requestbean.RequestBeanGetDeviceDetail;
import com.letv.router.remotecontrol.responsebean.ResponseGetDeviceDetail;
import com.letv.router.remotecontrol.responsebean.ResponseGetDeviceList;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.view.LogoView;
import com.letv.router.view.SettingItem;
import com.letv.router.view.adapter.DeviceListAdapter;

import java.util.Collections;

/**
 * One device of the home page list (extras "device", "device_index"): logo, name, speed, MAC and
 * IP, the allow-internet switch (1015) and the rows to Rename and Parental control. While resumed,
 * workerHandler polls it on a worker thread every 7 s: 1040 from firmware 5.0.009S, else the list 1013.
 */
public class DeviceDetailsActivity extends RouterBaseActivity implements View.OnClickListener {

	private static final String TAG = "DeviceDetailsActivity";

	/** ParentControlActivity takes no extras and reads the MAC here. */
	public static String deviceMac;

	/**
	 * Replaced by each loaded detail in showDeviceDetail; the worker reads its macAddr for every
	 * request, so it must be set before onResume.
	 */
	DeviceDetail device;
	/**
	 * Passed to DeviceListAdapter.bindView; 0 when the extra is missing.
	 */
	private int deviceIndex;
	/** Set by a first failed load, so the next failure is the second in a row. */
	boolean firstLoadFailed = false;
	/** 12289 = idle; anything else while a blacklist change runs. */
	int operationState = 12289;
	ProgressBar progressBar;
	LogoView logoView;
	CompoundButton allowWanToggle;
	private TextView nameText;
	private ImageView speedLimitIcon;
	private TextView speedText;
	private SettingItem macItem;
	private SettingItem ipItem;
	private SettingItem renameItem;
	private SettingItem parentControlItem;

	LogoManager logoUrlCache;
	private DeviceListAdapter deviceBinder;
	private HttpRequestManager requestManager;
	private HandlerThread workerThread;
	Handler workerHandler;
	private Handler uiHandler;
	private DeviceLogoReceiver logoReceiver;

	@Override
	public void initViews() {
		super.setActionBarTitle(getString(R.string.device_details));
		setContentView(R.layout.activity_device_details);
	}

	@Override
	public void initData() {
		logoView = (LogoView) findViewById(R.id.device_logo);
		nameText = (TextView) findViewById(R.id.device_name_tv);
		speedLimitIcon = (ImageView) findViewById(R.id.device_speed_limited_iv);
		speedText = (TextView) findViewById(R.id.device_speed_tv);
		progressBar = (ProgressBar) findViewById(R.id.device_detail_probar);
		macItem = (SettingItem) findViewById(R.id.device_mac_item);
		ipItem = (SettingItem) findViewById(R.id.device_ip_item);
		allowWanToggle = (CompoundButton) findViewById(R.id.allow_wan_toggle);
		renameItem = (SettingItem) findViewById(R.id.rename_item);
		parentControlItem = (SettingItem) findViewById(R.id.parent_control_item);
	}

	@Override
	public void initHelpers() {
		requestManager = HttpRequestManager.getInstance(getApplicationContext());
		logoUrlCache = LogoManager.getInstance(this);
		// Draws the device the way a home page row does (logo, badge, name, limit icon, speed).
		deviceBinder = new DeviceListAdapter(this, null, 0, null);
		// The caller must put a DeviceDetail under "device"; without it the null check below
		// throws.
		device = getIntent().getParcelableExtra("device");
		deviceIndex = getIntent().getIntExtra("device_index", 0);
		if (device.downloadSpeed == null) {
			device.downloadSpeed = "0"; // the home page list carries no speeds; the detail brings it
		}
		// true only here: the first draw also asks LogoManager for the logo, while later redraws
		// pass false.
		showDeviceDetail(device, true);
	}

	@Override
	public void initListeners() {
		// A click listener, so the switch set from a device does not send anything.
		allowWanToggle.setOnClickListener(this);
		renameItem.setOnClickListener(this);
		parentControlItem.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so logo broadcasts are handled only while
		// resumed.
		logoReceiver = new DeviceLogoReceiver(this);
		registerReceiver(logoReceiver, new IntentFilter("com.letv.router.logourlbroadcastreceiver"));
		// A fresh pair of handlers on each resume; onPause nulls both, and that null is how the
		// request callbacks know to drop results.
		uiHandler = new DeviceDetailsResultHandler(this, getMainLooper());
		workerThread = new HandlerThread(TAG);
		workerThread.start();
		workerHandler = new DeviceDetailsCommandHandler(this, workerThread.getLooper());
		// The first load is sent at once; later ones are chained by DeviceDetailsResultHandler.
		workerHandler.sendEmptyMessage(CommonUtil.isNewerVersion("5.0.009S") ? 1040 : 1013);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Answers that come after this are dropped: both handlers are gone.
		workerHandler.removeCallbacksAndMessages(null);
		workerHandler = null;
		// quit discards what is still queued; a new thread is started on the next resume.
		workerThread.quit();
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
		unregisterReceiver(logoReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allow_wan_toggle:
			// The switch has already flipped; DeviceDetailsResultHandler flips it back if the set fails.
			if (workerHandler == null) {
				return;
			}
			// Marks a blacklist change as running, so a poll result arriving meanwhile does not
			// overwrite the switch in showDeviceDetail; the result handler sets it back to 12289.
			operationState = 12290;
			setParentControlEnabled(allowWanToggle.isChecked());
			setLoading(true);
			// The message carries the blacklist flag, the inverse of allowing internet: a switch
			// just turned on sends false.
			workerHandler.obtainMessage(1015, !allowWanToggle.isChecked()).sendToTarget();
			break;
		case R.id.rename_item:
			Intent intent = new Intent(this, RenameActivity.class);
			intent.putExtra("device", device);
			// Request code 0; onActivityResult checks only the result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.parent_control_item:
			// Set before starting, since ParentControlActivity reads this static field.
			deviceMac = device.macAddr;
			startActivity(new Intent(this, ParentControlActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RenameActivity answers 4098 with the new name.
		if (resultCode == 4098 && data != null) {
			device.nickname = data.getStringExtra("nickname");
			// Only the name changed, so no new logo lookup.
			showDeviceDetail(device, false);
		}
	}

	/**
	 * checkLogo also asks the logo service for this MAC; DeviceLogoReceiver shows the answer.
	 */
	void showDeviceDetail(DeviceDetail detail, boolean checkLogo) {
		device = detail;
		deviceBinder.bindView(deviceIndex, detail, logoView, nameText, null, speedLimitIcon, speedText, false);
		macItem.setCenterBottomTv(detail.macAddr);
		ipItem.setCenterBottomTv(detail.ipAddr);
		// The switch keeps the user's choice while its change is being sent.
		if (operationState == 12289) {
			allowWanToggle.setChecked(!detail.isInBlacklist);
			setParentControlEnabled(!detail.isInBlacklist);
		}
		// Enabled again on every successful draw, undoing the disable after two failed loads in a
		// row.
		setWanToggleEnabled(true);
		if (checkLogo) {
			logoUrlCache.checkMacList(Collections.singletonList(detail.macAddr));
		}
	}

	/** The allow-internet switch. */
	void setWanToggleEnabled(boolean enabled) {
		allowWanToggle.setEnabled(enabled);
	}

	/** Parental control limits internet use, so it is open only while the device may use it. */
	void setParentControlEnabled(boolean enabled) {
		parentControlItem.setEnabled(enabled);
		// Half alpha dims the row while it is disabled.
		parentControlItem.setAlpha(enabled ? 1.0f : 0.5f);
	}

	/**
	 * true opens the base activity's loading dialog with the wait message; false hides it through
	 * showProgress.
	 */
	void setLoading(boolean show) {
		if (show) {
			showLoadingDialog(true, getString(R.string.wait_dialog_message), null);
		} else {
			showProgress(false);
		}
	}

	/**
	 * Called on the worker thread by DeviceDetailsCommandHandler; the reply comes back through
	 * onRequestSuccess or onRequestError.
	 */
	static void requestDeviceDetail(DeviceDetailsActivity activity, String mac) {
		activity.requestManager.sendRemoteRequest(1040,
				new RequestBeanGetDeviceDetail("getDeviceDetail", mac), activity);
	}

	/**
	 * enable true puts the device on the blacklist, cutting its internet.
	 */
	static void setBlacklist(DeviceDetailsActivity activity, String mac, boolean enable) {
		activity.requestManager.sendRemoteRequest(1015,
				new RequestBeanBlacklist("setBlacklist", mac, enable), activity);
	}

	/**
	 * The device list (1013), which stands in for the detail on firmware before 5.0.009S.
	 */
	void requestDeviceList() {
		// Sent from the worker thread and also once by the result handler after the first load.
		requestManager.sendRemoteRequest(1013, new RequestBean("getDeviceList"), this);
	}

	@Override
	public void onRequestSuccess(int requestCode, String data) {
		super.onRequestSuccess(requestCode, data);
		RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:" + requestCode + ", data:" + data);
		Gson gson = new Gson();
		DeviceDetail detail = null;
		try {
			if (requestCode == 1015) {
				ResponseHeaderBean header = gson.fromJson(data, ResponseHeaderBean.class);
				if (header != null && header.status == 0) {
					// The switch already shows the new choice, so the stored flag is derived from
					// it: unchecked means blacklisted.
					device.isInBlacklist = !allowWanToggle.isChecked();
					sendUiMessage(1015, null);
					// Returns before the failure step below; blacklist results skip postLoadResult
					// because they are not part of the poll chain.
					return;
				}
			} else if (requestCode == 1040) {
				ResponseGetDeviceDetail response = gson.fromJson(data, ResponseGetDeviceDetail.class);
				if (response != null && response.status == 0) {
					detail = response.result;
				}
			} else if (requestCode == 1013) {
				ResponseGetDeviceList response = gson.fromJson(data, ResponseGetDeviceList.class);
				if (response != null && response.status == 0 && response.result != null) {
					for (DeviceDetail d : response.result) {
						// MACs are compared ignoring case; with several matches the last one wins,
						// and no match leaves detail null, which counts as a failed load.
						if (device.macAddr.equalsIgnoreCase(d.macAddr)) {
							detail = d;
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse exception is logged and ends as a failure below.
			RouterLog.warn(TAG, e);
		}
		if (requestCode == 1015) {
			// Reached for 1015 on a non-zero status or a parse error; 0 goes out as the error
			// code.
			sendUiMessage(4097, 0);
		} else if (detail != null) {
			// Both the detail reply and a matching list entry are delivered as 1040.
			postLoadResult(1040, detail);
		} else {
			// A bad load reply carries 0; onRequestError passes the real errCode instead.
			postLoadResult(4098, 0);
		}
	}

	@Override
	public void onRequestError(int requestCode, int errCode, int errno, String errorMsg) {
		super.onRequestError(requestCode, errCode, errno, errorMsg);
		RouterLog.debug(TAG, "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errorMsg);
		if (requestCode == 1015) {
			// Blacklist errors go straight to the UI, bypassing the poll check.
			sendUiMessage(4097, errCode);
		} else {
			postLoadResult(4098, errCode);
		}
	}

	/**
	 * Dropped while a poll is queued: the extra list request DeviceDetailsResultHandler sends after
	 * the first load would otherwise start a second 7 s chain.
	 */
	private void postLoadResult(int what, Object obj) {
		// A null workerHandler means paused and the result is dropped; a queued 1040 or 1013 means
		// a poll is already scheduled.
		if (workerHandler != null && !workerHandler.hasMessages(1040) && !workerHandler.hasMessages(1013)) {
			sendUiMessage(what, obj);
		}
	}

	private void sendUiMessage(int what, Object obj) {
		if (uiHandler != null) {
			uiHandler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
