/*
 * Parcelable progress record holding an int status plus needed-time and progress strings.
 */
package com.letv.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RouterUpgradeStatus implements Parcelable {

	public int status;
	public String downloadNeedTime;
	public String downloadProgress;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is status, time, progress; createFromParcel reads in the same order, so a
		// change here needs the matching change there.
		dest.writeInt(status);
		dest.writeString(downloadNeedTime);
		dest.writeString(downloadProgress);
	}

	public static final Parcelable.Creator<RouterUpgradeStatus> CREATOR = new Parcelable.Creator<RouterUpgradeStatus>() {
		@Override
		public RouterUpgradeStatus createFromParcel(Parcel in) {
			RouterUpgradeStatus s = new RouterUpgradeStatus();
			s.status = in.readInt();
			s.downloadNeedTime = in.readString();
			s.downloadProgress = in.readString();
			return s;
		}

		@Override
		public RouterUpgradeStatus[] newArray(int size) {
			return new RouterUpgradeStatus[size];
		}
	};
}
