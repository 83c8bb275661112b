/*
 * Covers the UPnP screen, reached by opening RouterSettingActivity straight from an Intent after
 * sign-in and then through ParentControlTest.open. The first test checks the switch, the listed
 * mappings and one mapping's details. It then turns UPnP off and checks that the router, the toast
 * and the reopened screen all show it. The second test puts a mapping with no name first and
 * checks that tapping the first row still opens a named mapping. The third shows that without a
 * bound router the screen offers retry instead of loading.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.login.LoginStatus;
import com.letv.router.login.LoginStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** UPnP from the router settings: switch, mapping list and a mapping's details. */
@RunWith(HostRunner.class)
public class UPnPTest {
    @Test
    public void showsMappingsAndSwitchesUPnP() throws Exception {
        Host host = new Host();
        host.signIn();
        // Opened directly, not from the home page; settingsScreen lets the test come back here
        // after UPnP finishes.
        Activity settings = host.open(new Intent(host.app(), RouterSettingActivity.class));
        ActivityController<? extends Activity> settingsScreen = host.screen;
        Activity screen = ParentControlTest.open(host, settings, R.id.upnp_setting_item);
        ActivityController<? extends Activity> upnp = host.screen;
        CompoundButton upnpSwitch = screen.findViewById(R.id.upnp_switch);
        assertTrue(upnpSwitch.isChecked());
        // describe is read as text: both mappings must be listed.
        assertTrue(host.describe(), host.describe().contains("media-server") && host.describe().contains("game"));
        ListView list = screen.findViewById(R.id.upnp_list);
        // Row 1 is the game mapping on host.server's router.
        host.tap(list.getChildAt(1));
        host.run(1000);
        // The detail may show the name and the protocol in either order, so both orders are
        // accepted.
        assertTrue(host.describe(), host.describe().matches("UPnPDetailActivity.*game.*UDP.*3074.*192.168.67.11.*")
                || host.describe().matches("UPnPDetailActivity.*UDP.*game.*3074.*192.168.67.11.*"));
        host.back(upnp);
        host.tap(upnpSwitch);
        // Turning the switch off only takes effect on Done, which sends upnp false, shows
        // wifi_change_success and finishes the screen.
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(2000);
        assertFalse(host.server.router.upnp);
        assertEquals(screen.getString(R.string.wifi_change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        host.back(settingsScreen);
        // Reopening reads the new state: the switch is off and the mapping list is hidden.
        screen = ParentControlTest.open(host, settings, R.id.upnp_setting_item);
        assertFalse(((CompoundButton) screen.findViewById(R.id.upnp_switch)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.upnp_list_rl).getVisibility());
    }

    @Test
    public void opensMappingBesideAnUnnamedOne() throws Exception {
        Host host = new Host();
        // A mapping with a null name and port 80, put at the front of the list.
        host.server.router.upnpList.add(0, new Router.Mapping(null, "80", "80", "TCP", "192.168.67.12"));
        host.signIn();
        Activity settings = host.open(new Intent(host.app(), RouterSettingActivity.class));
        Activity screen = ParentControlTest.open(host, settings, R.id.upnp_setting_item);
        ListView list = screen.findViewById(R.id.upnp_list);
        host.tap(list.getChildAt(0));
        host.run(1000);
        // Row 0 opens a detail showing 8200 and not the unnamed mapping's 80, so the unnamed entry
        // does not take the first row.
        assertTrue(host.describe(), host.describe().startsWith("UPnPDetailActivity") && host.describe().contains("8200"));
    }

    @Test
    public void showsRetryWhenRouterIsNotReachable() throws Exception {
        Host host = new Host();
        host.signIn();
        LoginStatusManager.getInstance(host.app()).setLoginStatus(LoginStatus.LOGIN_NO_BIND); // the router was unbound
        Activity screen = host.open(new Intent(host.app(), UPnPSettingActivity.class));
        // With no bound router, loading stops and the refresh button is shown.
        assertFalse(screen.findViewById(R.id.upnp_setting_probar).isShown());
        assertTrue(screen.findViewById(R.id.upnp_data_refresh_btn).isShown());
    }
}
