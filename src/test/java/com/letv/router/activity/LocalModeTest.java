/*
 * Checks local login to the router. On the router's LAN, launching the home page ends with the
 * router's admin token saved in PreferenceStore and the login status LOGIN_LOCAL. Away from the
 * LAN, a Wi-Fi connectivity broadcast while the cloud cannot reach the router brings up a password
 * dialog. In that dialog a wrong password stores nothing and the right one stores the token. login
 * fills in and confirms that dialog.
 */
package com.letv.router.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.login.LoginStatus;
import com.letv.router.login.LoginStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local mode: the service's detect (7001), the admin token (1044) and the gateway-password login (7002). */
@RunWith(HostRunner.class)
public class LocalModeTest {
    @Test
    public void detectOnTheRoutersLanFetchesTheAdminToken() throws Exception {
        Host host = new Host();
        host.signIn();
        host.launch(9000);
        // The router is on the LAN by default, so the launch alone fetches the admin token and
        // stores it.
        assertEquals(host.server.router.adminToken(), PreferenceStore.getAdminToken(host.app()));
        assertEquals(LoginStatus.LOGIN_LOCAL, LoginStatusManager.getInstance(host.app()).getLoginStatus());
    }

    @Test
    public void gatewayPasswordLogsInWhenTheCloudCannotReachTheRouter() throws Exception {
        Host host = new Host();
        host.server.router.onLan = false; // away from home, on mobile data
        host.signIn();
        host.launch(9000);
        host.server.router.onLan = true; // home, on the router's Wi-Fi, while the cloud cannot reach the router
        host.server.router.online = false;
        // The shadow ConnectivityManager is made to report a connected Wi-Fi network, and the
        // broadcast lets the app react as if the phone had just joined it.
        ConnectivityManager net = host.app().getSystemService(ConnectivityManager.class);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(1000);
        login(host, "wrong1");
        assertEquals("Wrong router admin password", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves no token stored, and the next login call needs the dialog to be
        // showing again.
        assertNull(PreferenceStore.getAdminToken(host.app()));
        login(host, "admin");
        assertEquals(host.server.router.adminToken(), PreferenceStore.getAdminToken(host.app()));
        assertEquals(LoginStatus.LOGIN_LOCAL, LoginStatusManager.getInstance(host.app()).getLoginStatus());
    }

    private static void login(Host host, String password) {
        // Always works on the latest dialog, and fails the test unless it is showing with the
        // expected title and an enabled OK button once the password is typed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Router found on this network. Enter its admin password.",
                ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
        ((EditText) dialog.findViewById(R.id.inputET)).setText(password);
        View ok = dialog.findViewById(R.id.positive_button);
        assertTrue(ok.isEnabled());
        host.tap(ok);
        host.run(1000);
    }
}
