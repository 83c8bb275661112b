/*
 * Used by DeviceListSorter for DeviceDetail lists. Each side's linkTime is checked for digits,
 * defaulted, parsed, and the two longs are compared.
 */
package com.letv.router.cache;

import android.text.TextUtils;

import com.letv.router.entity.DeviceDetail;

import java.util.Comparator;

/**
 * Orders by linkTime parsed as a long, ascending. A null, empty or non-numeric linkTime is treated
 * as "0".
 */
class DeviceLinkTimeComparator implements Comparator {
    /**
     * This is a raw Comparator, so any argument that is not a DeviceDetail throws
     * ClassCastException.
     */
    @Override
    public int compare(Object device0, Object device1) {
        return compareLinkTime((DeviceDetail) device0, (DeviceDetail) device1);
    }

    public int compareLinkTime(DeviceDetail device0, DeviceDetail device1) {
        String timeStr0 = "0";
        if (TextUtils.isEmpty(device0.linkTime) == false && TextUtils.isDigitsOnly(device0.linkTime)) {
            timeStr0 = device0.linkTime;
        }
        long time0 = 0;
        String timeStr1 = "0";
        if (TextUtils.isEmpty(device1.linkTime) == false && TextUtils.isDigitsOnly(device1.linkTime)) {
            timeStr1 = device1.linkTime;
        }
        long time1 = 0;
        try {
            time0 = Long.parseLong(timeStr0);
            time1 = Long.parseLong(timeStr1);
            if (time0 < time1) {
                return -1;
            } else if (time0 == time1) {
                return 0;
            } else {
                return 1;
            }
        } catch (NumberFormatException e) {
            // Reached when a digits-only linkTime is too large for a long, such as a 20-digit
            // value. The result is -1 whichever argument holds it.
            return -1;
        }

    }
}
