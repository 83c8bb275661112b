/*
 * Parcelable upgrade record: display version, release time, title, an array of description lines
 * and a ready flag.
 */
package com.letv.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RouterUpgradeInfo implements Parcelable {

	public String dispVer;
	public String releaseTime;
	public String title;
	public String[] description;
	public boolean ready;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written one by one, so createFromParcel must read them in exactly this order.
		dest.writeString(dispVer);
		dest.writeString(releaseTime);
		dest.writeString(title);
		dest.writeStringArray(description);
		// The flag travels as an int, 1 for true; on reading, any other value becomes false.
		dest.writeInt(ready ? 1 : 0);
	}

	public static final Parcelable.Creator<RouterUpgradeInfo> CREATOR = new Parcelable.Creator<RouterUpgradeInfo>() {
		@Override
		public RouterUpgradeInfo createFromParcel(Parcel in) {
			RouterUpgradeInfo info = new RouterUpgradeInfo();
			info.dispVer = in.readString();
			info.releaseTime = in.readString();
			info.title = in.readString();
			// A null description array that was written comes back as null, not as an empty array.
			info.description = in.createStringArray();
			info.ready = in.readInt() == 1;
			return info;
		}

		@Override
		public RouterUpgradeInfo[] newArray(int size) {
			return new RouterUpgradeInfo[size];
		}
	};
}
