/*
 * Drives the guest Wi-Fi screens through Host. Host taps views, advances time by the given
 * milliseconds and returns the activity then on top, while host.server.router holds the router
 * state the app reads and writes. The first test switches guest Wi-Fi on, renames it and sets a
 * password on child screens, then saves. It then reopens the screen to check the guest list and a
 * device's detail, and finally turns the router's Wi-Fi off to see the screen refuse to open. The
 * second test makes the settings load fail, recovers through Refresh, then reopens the screen with
 * the login status set to unbound.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.login.LoginStatus;
import com.letv.router.login.LoginStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Guest Wi-Fi switch, name and password; its device list and details; the tip when 2.4G is off. */
@RunWith(HostRunner.class)
public class GuestWifiTest {
    @Test
    public void savesGuestWifiAndListsGuests() throws Exception {
        Host host = new Host();
        // Backdates device 2's connection by 7,200,000 ms, which is two hours, so its detail
        // screen later shows "Connected for | 2h".
        host.server.router.devices.get(2).since = System.currentTimeMillis() - 7200_000;
        // The guest screen is opened from the router settings screen, whose controller is kept
        // next so later steps can return to it.
        host.tap(RouterSettingTest.open(host, 0).findViewById(R.id.guest_wifi_setting_item));
        ActivityController<? extends Activity> settings = host.screen;
        Activity guest = host.run(2000);
        // The guest screen's controller is kept because the name and password screens cover it,
        // and host.back(parent) must bring it back before its next row is tapped.
        ActivityController<? extends Activity> parent = host.screen;
        ToggleButton on = (ToggleButton) guest.findViewById(R.id.guest_wifi_switch);
        // The router starts with guest Wi-Fi off and the default guest name, so each edit below is
        // a real change that the save must carry.
        assertFalse(on.isChecked());
        assertEquals("Guest-C3D4", ((TextView) guest.findViewById(R.id.guest_wifi_ssid_setting_tv)).getText().toString());
        host.tap(on);
        host.tap(guest.findViewById(R.id.guest_wifi_ssid_rl));
        Activity ssid = host.run(500);
        ((EditText) ssid.findViewById(R.id.wan_ssid_name)).setText("Visitors");
        host.tap(ssid.findViewById(R.id.done_tv));
        // After the name screen's Done, control goes back to the guest screen so its password row
        // can be tapped.
        host.tap(host.back(parent).findViewById(R.id.guest_wifi_pwd_rl));
        Activity pwd = host.run(500);
        host.tap(pwd.findViewById(R.id.change_pwd_need_tb));
        ((EditText) pwd.findViewById(R.id.change_pwd_new_et)).setText("guestpw12");
        host.tap(pwd.findViewById(R.id.done_tv));
        // Done on the guest screen only asks for confirmation, and nothing reaches the router
        // until the dialog's positive button is tapped.
        host.tap(host.back(parent).findViewById(R.id.done_tv));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(2000);
        // After the 2000 ms save the router holds all three values, and the guest screen has
        // finished itself.
        assertTrue(host.server.router.guestOn);
        assertEquals("Visitors", host.server.router.guestName);
        assertEquals("guestpw12", host.server.router.guestPwd);
        assertTrue(guest.isFinishing());

        host.tap(host.back(settings).findViewById(R.id.guest_wifi_setting_item));
        // The wait is longer here because the guest list is loaded after the settings.
        guest = host.run(3000);
        ListView list = (ListView) guest.findViewById(R.id.guest_list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items are maps, and the row's device name sits under the "guest" key.
        assertEquals("visitor-tablet", ((Map<?, ?>) list.getAdapter().getItem(0)).get("guest"));
        host.tap(list.getChildAt(0));
        host.run(500);
        // host.describe gives the top screen as text starting with its class name, so the detail
        // screen's name, MAC, IP and connected time are all checked in one string.
        String shown = host.describe();
        assertTrue(shown, shown.startsWith("GuestDeviceDetailActivity") && shown.contains("visitor-tablet")
                && shown.contains("F0:27:2D:77:88:99") && shown.contains("192.168.68.20") && shown.contains("Connected for | 2h"));

        // With the router's Wi-Fi off, the guest screen shows guest_wifi_tips filled with the main
        // SSID as a toast and closes at once.
        host.server.router.wifiOn = false;
        host.tap(host.back(settings).findViewById(R.id.guest_wifi_setting_item));
        guest = host.run(2000);
        assertEquals(guest.getString(R.string.guest_wifi_tips, "HomeRouter-C3D4"), ShadowToast.getTextOfLatestToast());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void failedLoadOffersARefresh() throws Exception {
        Host host = new Host();
        // Making getGuestWifiSettings fail leaves the screen on its failure panel instead of the
        // settings.
        host.server.router.failing.add("getGuestWifiSettings");
        Activity settings = RouterSettingTest.open(host, 0);
        ActivityController<? extends Activity> settingsScreen = host.screen;
        host.tap(settings.findViewById(R.id.guest_wifi_setting_item));
        Activity guest = host.run(2000);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.guest_data_failure_ll).getVisibility());
        // The failures are cleared before Refresh, so the same screen loads the settings without
        // being reopened.
        host.server.router.failing.clear();
        host.tap(guest.findViewById(R.id.guest_data_refresh_btn));
        host.run(2000);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.guest_wifi_setting_rl).getVisibility());
        assertEquals("Guest-C3D4", ((TextView) guest.findViewById(R.id.guest_wifi_ssid_setting_tv)).getText().toString());

        guest.finish();
        // The guest screen is finished and the settings screen brought back, so the next tap opens
        // a fresh guest screen.
        host.back(settingsScreen);
        LoginStatusManager.getInstance(host.app()).setLoginStatus(LoginStatus.LOGIN_NO_BIND); // the router was unbound meanwhile
        host.tap(settings.findViewById(R.id.guest_wifi_setting_item));
        guest = host.run(2000);
        // With no bound router the progress bar is hidden and the failure panel shown, so the
        // screen does not wait on a request.
        assertEquals(View.GONE, guest.findViewById(R.id.guest_setting_probar).getVisibility());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.guest_data_failure_ll).getVisibility());
    }
}
