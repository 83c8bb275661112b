/*
 * Sorts device and guest-device lists in place by ascending link time through the matching
 * comparator. Collections.sort is stable, so equal times keep their list order.
 */
package com.letv.router.cache;

import com.letv.router.entity.DeviceDetail;
import com.letv.router.entity.GuestDeviceDetail;

import java.util.Collections;
import java.util.List;

public class DeviceListSorter {

    public static void sortDevices(List<DeviceDetail> devices) {
        Collections.sort(devices, new DeviceLinkTimeComparator());
    }

    public static void sortGuestDevices(List<GuestDeviceDetail> devices) {
        Collections.sort(devices, new GuestDeviceLinkTimeComparator());
    }

}
