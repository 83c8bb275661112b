/*
 * Shows the details of one guest device passed in the launching intent under the key
 * "guest_device": a display name, the MAC address in upper case, the IP address and a formatted
 * link time, with the display name also used as the action bar title. initViews sets the layout,
 * initData finds the four SettingItem rows, and initHelpers reads the device and fills those rows,
 * so initHelpers needs initData to have run first. Without the extra, the rows keep their layout
 * defaults and the title stays the guest WiFi title.
 */
package com.letv.router.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.WifiUtil;
import com.letv.router.entity.GuestDeviceDetail;
import com.letv.router.login.LogoManager;
import com.letv.router.view.SettingItem;

import java.util.Locale;

public class GuestDeviceDetailActivity extends RouterBaseActivity {

	private SettingItem deviceNameItem;
	private SettingItem macAddressItem;
	private SettingItem ipAddressItem;
	private SettingItem linkTimeItem;

	private GuestDeviceDetail guestDevice;

	private LogoManager deviceManager;

	/** 上下文 */
	private Context context;

	@Override
	public void initViews() {
		// Placeholder title, replaced by the device display name once a device is read in
		// initHelpers.
		super.setActionBarTitle(getString(R.string.guest_wifi));
		this.setContentView(R.layout.activity_guest_device_detail);
	}

	@Override
	public void initData() {
		this.deviceNameItem = (SettingItem) this
				.findViewById(R.id.device_name_item);
		this.macAddressItem = (SettingItem) this
				.findViewById(R.id.mac_address_item);
		this.ipAddressItem = (SettingItem) this
				.findViewById(R.id.ip_address_item);
		this.linkTimeItem = (SettingItem) this
				.findViewById(R.id.link_time_item);

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initHelpers() {
		this.context = this;
		deviceManager = LogoManager.getInstance(this.context);
		Intent intent = this.getIntent();
		this.guestDevice = intent.getParcelableExtra("guest_device");
		RouterLog.debug("GuestDeviceDetailActivity", "initData -> GuestDevice: "
				+ guestDevice);

		if (this.guestDevice != null) {
			// The brand name looked up by MAC is the last fallback: it is kept only when no
			// nickname, local-device match or usable device name applies, and it is not null or
			// "unknown".
			String wlanName = deviceManager
					.getBrandName(this.guestDevice.macAddr);
			// 第一优先级为节点设置的备注名或用户设置的本机名
			if (!TextUtils.isEmpty(this.guestDevice.nickname)) {
				wlanName = this.guestDevice.nickname;
			} else if (WifiUtil.isDeviceMatch(this.context,
					this.guestDevice.macAddr, this.guestDevice.ipAddr)) {
				// 第二优先级为本机MAC和IP，显示"(本机)"
				wlanName = this.context.getString(R.string.device_local);
			}
			// 第三优先级为设备名
			else if (!TextUtils.isEmpty(this.guestDevice.deviceName)
					&& !this.guestDevice.deviceName.trim().equals("*")) {
				// A device name of "*" (also with surrounding spaces) counts as no name and falls
				// through to the brand check.
				wlanName = this.guestDevice.deviceName;
			} else if (wlanName == null || wlanName.equals("unknown")) {
				// 第四优先级为设备品牌名，无品牌实在没辙了，显示未知设备
				wlanName = this.context.getString(R.string.unknow_device);
			}
			this.deviceNameItem.setCenterBottomTv(wlanName);
			// Locale.ENGLISH keeps the upper-casing of the hex letters independent of the phone's
			// language.
			this.macAddressItem.setCenterBottomTv(this.guestDevice.macAddr
					.toUpperCase(Locale.ENGLISH));
			this.ipAddressItem.setCenterBottomTv(this.guestDevice.ipAddr);
			// linkTime arrives as a string; text that is not a whole number (for example "12s", or
			// null) makes Long.parseLong throw, and the row then shows the formatted value of 0.
			try {
				this.linkTimeItem
						.setCenterBottomTv(CommonUtil.formatLinkTime(this,
								Long.parseLong(this.guestDevice.linkTime)));
			} catch (NumberFormatException e) {
				RouterLog.warn("GuestDeviceDetailActivity", e);
				this.linkTimeItem.setCenterBottomTv(CommonUtil
						.formatLinkTime(this, 0L));
			}

			super.setActionBarTitle(wlanName);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
