package com.letv.router.cache;

import android.text.TextUtils;

import com.letv.router.entity.DeviceDetail;

import java.util.Comparator;

/**
 * Orders by linkTime parsed as a long, ascending. A null, empty or non-numeric linkTime is treated
 * as "0".
 */
class DeviceLinkTimeComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        return compareLinkTime((DeviceDetail) arg0, (DeviceDetail) arg1);
    }

    public int compareLinkTime(DeviceDetail arg0, DeviceDetail arg1) {
        String timeStr = "0";
        if (TextUtils.isEmpty(arg0.linkTime) == false && TextUtils.isDigitsOnly(arg0.linkTime)) {
            timeStr = arg0.linkTime;
        }
        long time0 = 0;
        String timeStr1 = "0";
        if (TextUtils.isEmpty(arg1.linkTime) == false && TextUtils.isDigitsOnly(arg1.linkTime)) {
            timeStr1 = arg1.linkTime;
        }
        long time1 = 0;
        try {
            time0 = Long.parseLong(timeStr);
            time1 = Long.parseLong(timeStr1);
            if (time0 < time1) {
                return -1;
            } else if (time0 == time1) {
                return 0;
            } else {
                return 1;
            }
        } catch (NumberFormatException e) {
            return -1;
        }

    }
}
