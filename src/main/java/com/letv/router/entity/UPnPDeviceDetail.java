/*
 * Parcelable record of one port mapping: app name, internal port, external port, protocol and
 * client IP, all as strings.
 */
package com.letv.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UPnPDeviceDetail implements Parcelable {

	public String appName;
	public String internalPort;
	public String externalPort;
	public String protocol;
	public String clientIP;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The five strings travel as one array and are read back by index in this order, so a new
		// field must be appended at the same place in both methods.
		dest.writeStringArray(new String[] { appName, internalPort, externalPort, protocol, clientIP });
	}

	public static final Parcelable.Creator<UPnPDeviceDetail> CREATOR = new Parcelable.Creator<UPnPDeviceDetail>() {
		@Override
		public UPnPDeviceDetail createFromParcel(Parcel in) {
			String[] s = in.createStringArray();
			UPnPDeviceDetail d = new UPnPDeviceDetail();
			d.appName = s[0];
			d.internalPort = s[1];
			d.externalPort = s[2];
			d.protocol = s[3];
			d.clientIP = s[4];
			return d;
		}

		@Override
		public UPnPDeviceDetail[] newArray(int size) {
			return new UPnPDeviceDetail[size];
		}
	};
}
