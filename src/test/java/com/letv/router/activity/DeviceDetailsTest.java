/*
 * Opens a device from the home page's list by its MAC and checks the details screen's text. It
 * then toggles the allow-internet switch twice. First the server puts the device in its blacklist.
 * Then, with the device removed from the router, the request fails, the switch stays off and the
 * failure toast appears.
 */
package com.letv.router.activity;

import android.view.View;
import android.view.ViewGroup;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.view.DeviceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A device of the home page, its detail and its allow-internet switch. */
@RunWith(HostRunner.class)
public class DeviceDetailsTest {
    /**
     * The server's router must list a device with this MAC for open and find to succeed.
     */
    static final String MAC = "AC:BC:32:44:55:66";

    /** Taps the stand-in's device MAC on the home page the host shows. */
    static DeviceDetailsActivity open(Host host) {
        // find returns null if the home page shows no view for this MAC, and the tap would then
        // fail.
        host.tap(find(host.screen.get().findViewById(R.id.device_list), MAC));
        return (DeviceDetailsActivity) host.run(3000);
    }

    @Test
    public void showsDeviceAndSwitchesItsInternet() throws Exception {
        Host host = new Host();
        host.signIn();
        host.launch(8000);
        DeviceDetailsActivity screen = open(host);
        // describe joins fields with " | ", so the device name, download rate and MAC are checked
        // in order within one string.
        assertTrue(host.describe(), host.describe().contains("my-phone | Down: 150KB/s | MAC address | " + MAC));
        assertTrue(screen.allowWanToggle.isChecked());
        host.tap(screen.allowWanToggle);
        host.run(3000);
        assertTrue(host.server.router.device(MAC).isInBlacklist);
        // The switch follows the server's answer: it was checked while access was allowed and is
        // now off.
        assertFalse(screen.allowWanToggle.isChecked());
        host.server.router.devices.remove(host.server.router.device(MAC)); // the device leaves: the set fails
        host.tap(screen.allowWanToggle);
        host.run(1000);
        // The switch must not flip back on when the request fails.
        assertFalse(screen.allowWanToggle.isChecked());
        assertEquals(screen.getString(R.string.get_router_info_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the view tree depth first, checking a view before its children, and returns the
     * first DeviceView whose MAC equals mac. It returns null when nothing matches.
     */
    static DeviceView find(View v, String mac) {
        if (v instanceof DeviceView && mac.equals(((DeviceView) v).getDeviceMacAddr())) return (DeviceView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DeviceView d = find(((ViewGroup) v).getChildAt(i), mac);
            if (d != null) return d;
        }
        return null;
    }
}
