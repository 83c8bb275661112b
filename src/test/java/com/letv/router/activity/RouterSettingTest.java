/*
 * Opens router settings from the home page's router roundel and checks where each entry leads.
 * Entry taps are only read back as started Intents through shadowOf, and never run, so one
 * settings activity serves every tap. Reboot must be confirmed, after which the router counts one
 * reboot and a toast says it is rebooting. The open helper is shared with ResetTest.
 */
package com.letv.router.activity;

import android.app.Activity;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Router settings from the home page's roundel; each entry opens its screen; reboot. */
@RunWith(HostRunner.class)
public class RouterSettingTest {
    @Test
    public void opensEntriesAndReboots() throws Exception {
        Host host = new Host();
        Activity settings = open(host, 0);
        // items and screens are paired by index, so both arrays must keep the same order.
        int[] items = {R.id.wlan_setting_item, R.id.admin_pwd_change_item, R.id.reset_to_default_item,
                R.id.wifi_dormancy_item, R.id.guest_wifi_setting_item, R.id.upnp_setting_item};
        Class<?>[] screens = {WlanSettingActivity.class, AdminPwdChangeActivity.class, ResetToDefaultActivity.class,
                WifiSleepActivity.class, GuestWifiSettingActivity.class, UPnPSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            host.tap(settings.findViewById(items[i]));
            // getNextStartedActivity pops the Intent that was recorded, so each tap is checked
            // against its own Intent and not an earlier one.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        host.tap(settings.findViewById(R.id.reboot_item));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(2000);
        // Exactly one reboot: a second request or none at all would both fail.
        assertEquals(1, host.server.router.reboots);
        assertEquals(settings.getString(R.string.rebooting), ShadowToast.getTextOfLatestToast());
    }

    /** Signs in, starts at the home page, taps its router-settings roundel item and there the given entry (0: none). */
    static Activity open(Host host, int item) {
        host.signIn();
        host.launch(8000);
        // router and then fast_set are tapped on the home page, which launch(8000) reached after
        // signIn.
        host.tap(host.screen.get().findViewById(R.id.router));
        host.tap(host.screen.get().findViewById(R.id.fast_set));
        Activity settings = host.run(1000);
        // Android resource ids are never 0, so 0 can safely mean no entry.
        if (item == 0) return settings;
        host.tap(settings.findViewById(item));
        return host.run(2000);
    }
}
