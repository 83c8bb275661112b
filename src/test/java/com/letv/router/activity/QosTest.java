/*
 * Drives the QoS screen the way a user would: it signs in, opens QOSActivity, lets the clock run
 * until the device list loads, and then reads or taps views inside the list rows. The helpers row
 * and header find views by their position in the ListView, and SpeedLimitTest calls them too. The
 * test checks that giving desktop-pc priority first asks the user, and that confirming clears
 * my-phone's speed limit. It then checks that the header shows a countdown and that cancelling
 * there sets the router's mnpEnd back to 0.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** QoS, its device list and giving one device priority (MNP). */
@RunWith(HostRunner.class)
public class QosTest {
    /**
     * Signs in first, because QOSActivity is opened straight from an Intent and not through the
     * home page; callers must then run the clock before the rows exist.
     */
    static QOSActivity open(Host host) {
        host.signIn();
        return (QOSActivity) host.open(new Intent(host.app(), QOSActivity.class));
    }

    /** The list row that shows the given device name; the header is child 0. */
    static View row(QOSActivity screen, String name) {
        ListView list = screen.findViewById(R.id.device_list);
        // Starts at 1 to skip the header; if two rows show the same name, the first one wins.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.qos_deviceName_tv)).getText().toString())) return row;
        }
        // Failing here, instead of returning null, makes a missing row read as a test failure that
        // names the device.
        throw new AssertionError(name + " not listed");
    }

    static View header(QOSActivity screen) {
        return ((ListView) screen.findViewById(R.id.device_list)).getChildAt(0);
    }

    @Test
    public void givesAndCancelsPriority() throws Exception {
        Host host = new Host();
        // A limit on my-phone's MAC makes its row show the speed-limited icon, and gives the
        // priority prompt something to clear.
        host.server.router.device("AC:BC:32:44:55:66").uploadLimit = "800";
        QOSActivity screen = open(host);
        host.run(2000);
        assertEquals("Down: 512KB/s", ((TextView) row(screen, "desktop-pc").findViewById(R.id.qos_downloadSpeed_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(screen, "my-phone").findViewById(R.id.qos_speedLimited_iv).getVisibility());
        // Priority for one device while another is limited needs a confirm dialog; after the
        // confirm, that limit reads back from the router as -1.
        host.tap(row(screen, "desktop-pc").findViewById(R.id.qos_mnp_btn));
        host.run(500);
        assertEquals(screen.getString(R.string.change_speed_limit_to_mnp_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(2000);
        assertTrue(host.server.router.device("00:1E:C9:11:22:33").mnpEnd > 0);
        assertEquals("-1", host.server.router.device("AC:BC:32:44:55:66").uploadLimit);
        View header = header(screen);
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_ll).getVisibility());
        assertEquals("desktop-pc", ((TextView) header.findViewById(R.id.qos_deviceName_tv)).getText().toString());
        // Hours and minutes of the remaining priority, read from two separate views; 00:05 right
        // after it is granted.
        assertEquals("00:05", ((TextView) header.findViewById(R.id.countdown_hour_tv)).getText() + ":"
                + ((TextView) header.findViewById(R.id.countdown_minute_tv)).getText());
        host.run(8000); // re-polled: the stand-in keeps the priority
        assertEquals(View.VISIBLE, header(screen).findViewById(R.id.header_ll).getVisibility());
        // The same qos_mnp_btn id inside the header cancels the priority: mnpEnd goes to 0, a
        // toast confirms it and the header hides.
        host.tap(header(screen).findViewById(R.id.qos_mnp_btn));
        host.run(2000);
        assertEquals(0, host.server.router.device("00:1E:C9:11:22:33").mnpEnd);
        assertEquals(screen.getString(R.string.cancel_qos_sucessful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, header(screen).findViewById(R.id.header_ll).getVisibility());
    }
}
