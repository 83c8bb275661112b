/*
 * Tests two static helpers: the firmware version check, which reads the shared
 * RouterInfoData.routerCurVersion, and the ordering of devices by link time.
 */
package com.letv.router.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.letv.router.entity.DeviceDetail;
import com.letv.router.entity.RouterInfoData;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /** Only a stable ("S") router version below the given one counts as old; unknown is old. */
    @Test
    public void isNewerVersion() {
        // routerCurVersion is static shared state, so each case sets it before the call.
        RouterInfoData.routerCurVersion = null;
        assertFalse(CommonUtil.isNewerVersion("5.0.014S"));
        RouterInfoData.routerCurVersion = "5.0.013S";
        assertFalse(CommonUtil.isNewerVersion("5.0.014S"));
        RouterInfoData.routerCurVersion = "5.0.014S";
        assertTrue(CommonUtil.isNewerVersion("5.0.014S"));
        // A version without the S suffix is never counted as old, even though 001 is below 014.
        RouterInfoData.routerCurVersion = "5.0.001";
        assertTrue(CommonUtil.isNewerVersion("5.0.014S"));
    }

    /** Devices are ordered by link time, ascending; a missing time counts as 0. */
    @Test
    public void sortsDevicesByLinkTime() {
        List<DeviceDetail> devices = new ArrayList<DeviceDetail>();
        for (String linkTime : new String[] {"300", null, "25"}) {
            DeviceDetail device = new DeviceDetail();
            device.linkTime = linkTime;
            devices.add(device);
        }
        DeviceListSorter.sortDevices(devices);
        List<String> order = new ArrayList<String>();
        for (DeviceDetail device : devices) {
            order.add(device.linkTime);
        }
        // The null link time counts as 0 and so sorts ahead of "25".
        assertEquals(Arrays.asList(null, "25", "300"), order);
    }
}
