/*
 * Parcelable pairing of a router id string with an int online value.
 */
package com.letv.router.remotecontrol.action;

import android.os.Parcel;
import android.os.Parcelable;

public class RouterItem implements Parcelable {

	public String id;
	public int online;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as id then online; createFromParcel must read in this same order, or the int
		// would be read as the string.
		dest.writeString(id);
		dest.writeInt(online);
	}

	public static final Parcelable.Creator<RouterItem> CREATOR = new Parcelable.Creator<RouterItem>() {
		@Override
		public RouterItem createFromParcel(Parcel in) {
			RouterItem item = new RouterItem();
			item.id = in.readString();
			item.online = in.readInt();
			return item;
		}

		@Override
		public RouterItem[] newArray(int size) {
			return new RouterItem[size];
		}
	};
}
