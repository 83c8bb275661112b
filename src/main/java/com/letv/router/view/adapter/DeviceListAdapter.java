/*
 * Adapts a list of DeviceDetail entries into rows that can expand, for a device list. getView
 * reuses row views through a DeviceViewHolder and fills each row with bindView. On every bind it
 * attaches fresh MNP, toggle and action-button listeners, which call back into hideGroup or
 * showGroup and then into the shared QosMnpClickListener. Edit mode and lastMnpPosition are state
 * shared across getView calls, and that state steers which logo background each row gets.
 */
package com.letv.router.view.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.LogoBackground;
import com.letv.router.cache.WifiUtil;
import com.letv.router.login.ImageCache;
import com.letv.router.login.LogoManager;
import com.letv.router.view.DeviceRole;
import com.letv.router.view.LogoView;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private List<DeviceDetail> devices;
	private LayoutInflater inflater;
	private int itemLayout;
	/**
	 * Read on every bind; setEditMode changes it but does not refresh the list, so the caller must
	 * call notifyDataSetChanged.
	 */
	private boolean editMode = false;
	/**
	 * Holds the last position bound whose device has a non-empty qosMnpLastTime, or -1; it depends
	 * on the order in which rows were bound.
	 */
	private int lastMnpPosition = -1;

	// Listener
	QosMnpClickListener listener;
	private Context context;
	private LogoManager logoManager;
	private ImageCache imageCache;

	public DeviceListAdapter(Context context, List<DeviceDetail> devices,
			int itemLayout, QosMnpClickListener listener) {
		this.devices = devices;
		this.itemLayout = itemLayout;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.context = context;
		logoManager = LogoManager.getInstance(context);
		imageCache = ImageCache.getInstance(context);
	}

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int position) {
		return devices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes from the tag of a recycled view, or a new one is built and tagged when
		// no view is given.
		DeviceViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			viewHolder = new DeviceViewHolder(this);
			viewHolder.groupContent = (RelativeLayout) convertView
					.findViewById(R.id.qos_group_content_rl);
			viewHolder.content = (RelativeLayout) convertView
					.findViewById(R.id.qos_content_rl);
			viewHolder.logo = (LogoView) convertView
					.findViewById(R.id.qos_protrait_logo);
			viewHolder.deviceName = (TextView) convertView
					.findViewById(R.id.qos_deviceName_tv);
			viewHolder.speedLimit = (ImageView) convertView
					.findViewById(R.id.qos_speedLimited_iv);
			viewHolder.downloadSpeed = (TextView) convertView
					.findViewById(R.id.qos_downloadSpeed_tv);
			viewHolder.mnpButton = (Button) convertView
					.findViewById(R.id.qos_mnp_btn);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.qos_check);
			viewHolder.actionButton = (Button) convertView
					.findViewById(R.id.qos_btn);
			viewHolder.childContent = (RelativeLayout) convertView
					.findViewById(R.id.qos_child_content_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) convertView.getTag();
		}

		// Bind Listener
		// MNP
		viewHolder.mnpButton.setOnClickListener(new MnpButtonClickListener(
				this, viewHolder, position));

		// 展开隐藏信息的监听
		ToggleClickListener toggle = new ToggleClickListener(this, viewHolder);
		// One toggle instance serves all six views, so tapping any part of the row opens or closes
		// the same child panel.
		viewHolder.groupContent.setOnClickListener(toggle);
		viewHolder.content.setOnClickListener(toggle);
		viewHolder.logo.setOnClickListener(toggle);
		viewHolder.deviceName.setOnClickListener(toggle);
		viewHolder.downloadSpeed.setOnClickListener(toggle);
		viewHolder.checkBox.setOnClickListener(toggle);

		viewHolder.actionButton.setOnClickListener(new ActionButtonClickListener(
				this, viewHolder, position));

		// Base content is bound first; the MNP and edit-mode steps below may then override
		// visibility and the logo background.
		bindView(position, devices.get(position), viewHolder.logo,
				viewHolder.deviceName, viewHolder.checkBox,
				viewHolder.speedLimit, viewHolder.downloadSpeed, editMode);
		// Rows with an MNP time are hidden entirely. The other branch leaves childContent
		// untouched, so a recycled view keeps its last expanded state.
		if (!TextUtils.isEmpty(devices.get(position).qosMnpLastTime)) {
			lastMnpPosition = position;
			viewHolder.groupContent.setVisibility(View.GONE);
			viewHolder.childContent.setVisibility(View.GONE);
		} else {
			viewHolder.groupContent.setVisibility(View.VISIBLE);
		}

		if (editMode) {
			// The edit-mode background shift applies only when the first device has no MNP time.
			if (TextUtils.isEmpty(devices.get(0).qosMnpLastTime)) {
				int backGroundRes;
				// This shifts backgrounds past the hidden MNP row. With lastMnpPosition 2, row 1
				// uses getLogoBackgroundRes(2) and row 3 uses getLogoBackgroundRes(3). With -1,
				// every row uses position+1.
				if (lastMnpPosition != -1 && position > lastMnpPosition) {
					backGroundRes = LogoBackground
							.getLogoBackgroundRes(position);
				} else {
					backGroundRes = LogoBackground
							.getLogoBackgroundRes(position + 1);
				}
				viewHolder.logo.setBackgroundResource(backGroundRes);
			}
		}

		return convertView;
	}

	public void bindView(int position, DeviceDetail device, LogoView logo,
			TextView nameText, View checkBox, ImageView speedLimited,
			TextView speedText, boolean editMode) {
		int backGroundRes = LogoBackground.getLogoBackgroundRes(position);

		logo.setBackgroundResource(backGroundRes);
		// The placeholder image is reset before any async load, so a recycled logo does not show
		// the previous device's image.
		logo.setImageResource(R.drawable.unknown);
		if (device != null && device.macAddr != null) {
			String url = logoManager.getLogoUrl(device.macAddr);
			if (url != null) {
				imageCache.loadBitmap(logo.getLogoIv(), url);
			}
		}

		// A device that matches this phone's own MAC and IP is labelled LOCAL; linkType "2" marks
		// a GUEST.
		if (device != null
				&& WifiUtil.isDeviceMatch(context, device.macAddr,
						device.ipAddr)) {
			// 本机
			logo.setLogoType(true, DeviceRole.LOCAL);
		} else if (device.linkType != null && device.linkType.equals("2")) {
			logo.setLogoType(true, DeviceRole.GUEST);
		} else {
			logo.setLogoType(false, DeviceRole.NORMAL);
		}

		// 设置设备名
		if (device != null) {
			String brand = logoManager.getBrandName(device.macAddr);
			String text = brand;
			
			// The name is chosen in this order: nickname, then the local-device string, then
			// deviceName (unless blank or "*"), then the unknown-device string when brand is null
			// or "unknown", and otherwise brand. For example, an empty nickname, a remote device,
			// deviceName "*" and brand "unknown" give unknow_device.
			if (!TextUtils.isEmpty(device.nickname)) {
				text = device.nickname;
			} else if (WifiUtil.isDeviceMatch(context,device.macAddr, device.ipAddr)) {
				text = context.getString(R.string.device_local);
			} else if(!TextUtils.isEmpty(device.deviceName) && !device.deviceName.trim().equals("*")) {
				//使用机型
				text = device.deviceName;
			}else if(brand == null || brand.equals("unknown")) {
				text = context.getString(R.string.unknow_device);
			}
			nameText.setText(text);
		}
		// 限速图标
		if (editMode) {
			// The limit icon shows only outside edit mode, when downloadLimit is set and at least
			// one limit is not "-1". For example, download "-1" and upload "512" show the icon.
			speedLimited.setVisibility(View.GONE);
		} else {
			if (device.downloadLimit == null) {
				speedLimited.setVisibility(View.GONE);
			} else {
				if (device.downloadLimit.equals("-1")
						&& device.uploadLimit.equals("-1")) {
					speedLimited.setVisibility(View.GONE);
				} else {
					speedLimited.setVisibility(View.VISIBLE);
				}
			}
		}

		// 在线速度
		speedText
				.setText(context.getString(R.string.device_download_speed,
						CommonUtil
								.formatSpeed(Float.parseFloat(device.downloadSpeed))));
	}

	/**
	 * 隐藏群组
	 */
	void hideGroup(RelativeLayout content, CheckBox check) {
		// This sets the panel's visibility and the checkbox state without animation; only the
		// arrow rotation is animated.
		content.setVisibility(View.GONE);
		check.setChecked(false);
		animateArrow(check, false);
	}

	/**
	 * 显示群组
	 */
	final void showGroup(RelativeLayout content, CheckBox check) {
		content.setVisibility(View.VISIBLE);
		check.setChecked(true);
		animateArrow(check, true);
	}

	/**
	 * The arrow part of show/hideGroup; the caller sets the panel's visibility itself.
	 */
	public void setCheckState(CheckBox check, boolean checked) {
		check.setChecked(checked);
		animateArrow(check, checked);
	}

	/**
	 * 动画一个箭头视图。
	 */
	public void animateArrow(View viewToRotate, boolean increase) {
		// Each call starts from a fixed angle (0→180 when opening, 180→0 when closing) over 100
		// ms, whatever the view's current rotation is.
		if (increase) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(viewToRotate,
					"rotation", 0.0f, 180f).setDuration(100);
			animator.start();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(viewToRotate,
					"rotation", 180f, 0.0f).setDuration(100);
			animator.start();
		}
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// The position is reset so that the next binding pass finds the MNP row again.
		lastMnpPosition = -1;
	}
}
