/*
 * Checks the WLAN settings screen: the values it reads from the router, the limits enforced while
 * typing an SSID and a password on their sub-screens, and saving through a confirm dialog into the
 * router's setWlanSettings handler. A second pass turns the password requirement off and checks
 * that the router clears the stored password.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 2.4G switch, a new SSID and password through their screens, and turning the password off. */
@RunWith(HostRunner.class)
public class WlanSettingTest {
    @Test
    public void savesSsidAndPassword() throws Exception {
        Host host = new Host();
        host.tap(RouterSettingTest.open(host, 0).findViewById(R.id.wlan_setting_item));
        // Kept so the second pass can return to the settings list.
        ActivityController<? extends Activity> settings = host.screen;
        Activity wlan = host.run(2000);
        assertTrue(((ToggleButton) wlan.findViewById(R.id.wifi_setting_open)).isChecked());
        assertEquals("HomeRouter-C3D4", ((TextView) wlan.findViewById(R.id.wifi_ssid_setting_tv)).getText().toString());
        // Save stays disabled until something is edited.
        assertFalse(wlan.findViewById(R.id.save_start_btn).isEnabled());

        // Taken while the WLAN screen is on top, so host.back(parent) returns to it after each
        // sub-screen.
        ActivityController<? extends Activity> parent = host.screen;
        host.tap(wlan.findViewById(R.id.wifi_ssid_layout));
        Activity ssid = host.run(500);
        EditText name = (EditText) ssid.findViewById(R.id.wan_ssid_name);
        name.setText("N123456789012345678901234567890123");
        // A 34-character name is refused whole, leaving the field empty rather than truncated.
        assertEquals("", name.getText().toString());
        name.setText("NewNet");
        name.setText("NewNet \u00e9");
        // Appending a space and a non-ASCII letter is refused, and the last accepted value stays.
        assertEquals("NewNet", name.getText().toString());
        host.tap(ssid.findViewById(R.id.done_tv));
        host.back(parent);

        host.tap(wlan.findViewById(R.id.wifi_pwd_setting));
        Activity pwd = host.run(500);
        EditText field = (EditText) pwd.findViewById(R.id.change_pwd_new_et);
        field.setText("short12");
        // Seven characters are too short for Done to become clickable; the nine below are enough.
        assertFalse(pwd.findViewById(R.id.done_tv).isClickable());
        field.setText("longpass1");
        field.setText("longpass1\u00e9");
        assertEquals("longpass1", field.getText().toString());
        host.tap(pwd.findViewById(R.id.done_tv));
        host.back(parent);

        host.tap(wlan.findViewById(R.id.save_start_btn));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(2000);
        assertEquals("NewNet", host.server.router.ssid);
        assertEquals("longpass1", host.server.router.wifiPwd);
        assertEquals(wlan.getString(R.string.wifi_change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(wlan.isFinishing());

        host.tap(host.back(settings).findViewById(R.id.wlan_setting_item));
        wlan = host.run(2000);
        parent = host.screen;
        host.tap(wlan.findViewById(R.id.wifi_pwd_setting));
        pwd = host.run(500);
        // With is24GNeedPwd false the router turns needPwd off and empties wifiPwd in the same
        // request, which the asserts below check.
        host.tap(pwd.findViewById(R.id.change_pwd_need_tb));
        host.tap(pwd.findViewById(R.id.done_tv));
        host.tap(host.back(parent).findViewById(R.id.save_start_btn));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(2000);
        assertFalse(host.server.router.needPwd);
        assertEquals("", host.server.router.wifiPwd);
    }
}
