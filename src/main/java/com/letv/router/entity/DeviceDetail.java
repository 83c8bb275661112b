/*
 * Holds one client's link type, addresses, speeds, byte total, name, link time, limits and
 * nickname as strings, plus a blacklist flag and a missCount, and carries them across a Parcel.
 * writeToParcel and CREATOR must agree on order: twelve strings in one array, then the blacklist
 * int, then missCount.
 */
package com.letv.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDetail implements Parcelable {

	public String linkType;
	public String ipAddr;
	public String macAddr;
	public String downloadSpeed;
	public String uploadSpeed;
	public String allBytes;
	public String deviceName;
	public String linkTime;
	public String downloadLimit;
	public String uploadLimit;
	public String nickname;
	public boolean isInBlacklist;
	public String qosMnpLastTime;
	public int missCount;

	public DeviceDetail() {
	}

	public DeviceDetail(String linkType, String ipAddr, String macAddr, String downloadSpeed, String uploadSpeed,
			String allBytes, String deviceName, String linkTime, String downloadLimit, String uploadLimit,
			String nickname, boolean isInBlacklist, String qosMnpLastTime) {
		this.linkType = linkType;
		this.ipAddr = ipAddr;
		this.macAddr = macAddr;
		this.downloadSpeed = downloadSpeed;
		this.uploadSpeed = uploadSpeed;
		this.allBytes = allBytes;
		this.deviceName = deviceName;
		this.linkTime = linkTime;
		this.downloadLimit = downloadLimit;
		this.uploadLimit = uploadLimit;
		this.nickname = nickname;
		this.isInBlacklist = isInBlacklist;
		this.qosMnpLastTime = qosMnpLastTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Array order here is index order in createFromParcel; qosMnpLastTime sits last, at index
		// 11, even though the constructor takes isInBlacklist before it.
		dest.writeStringArray(new String[] { linkType, ipAddr, macAddr, downloadSpeed, uploadSpeed, allBytes,
				deviceName, linkTime, downloadLimit, uploadLimit, nickname, qosMnpLastTime });
		dest.writeInt(isInBlacklist ? 1 : 0);
		dest.writeInt(missCount);
	}

	public static final Parcelable.Creator<DeviceDetail> CREATOR = new Parcelable.Creator<DeviceDetail>() {
		@Override
		public DeviceDetail createFromParcel(Parcel in) {
			String[] s = in.createStringArray();
			// Arguments are evaluated left to right, so the blacklist readInt runs after
			// createStringArray, which matches the write order.
			DeviceDetail d = new DeviceDetail(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
					in.readInt() == 1, s[11]);
			// missCount is not a constructor argument, so it is read and set after construction,
			// last, as it was written.
			d.missCount = in.readInt();
			return d;
		}

		@Override
		public DeviceDetail[] newArray(int size) {
			return new DeviceDetail[size];
		}
	};
}
