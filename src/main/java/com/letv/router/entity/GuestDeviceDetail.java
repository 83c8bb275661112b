/*
 * Parcelable record of five client strings: device name, IP address, link time, MAC address and
 * nickname.
 */
package com.letv.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestDeviceDetail implements Parcelable {

	public String deviceName;
	public String ipAddr;
	public String linkTime;
	public String macAddr;
	public String nickname;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All five travel in one string array, and createFromParcel reads them back by index in
		// this same order, so a new field must be appended at the same position in both places.
		dest.writeStringArray(new String[] { deviceName, ipAddr, linkTime, macAddr, nickname });
	}

	public static final Parcelable.Creator<GuestDeviceDetail> CREATOR = new Parcelable.Creator<GuestDeviceDetail>() {
		@Override
		public GuestDeviceDetail createFromParcel(Parcel in) {
			String[] s = in.createStringArray();
			GuestDeviceDetail d = new GuestDeviceDetail();
			d.deviceName = s[0];
			d.ipAddr = s[1];
			d.linkTime = s[2];
			d.macAddr = s[3];
			d.nickname = s[4];
			return d;
		}

		@Override
		public GuestDeviceDetail[] newArray(int size) {
			return new GuestDeviceDetail[size];
		}
	};
}
