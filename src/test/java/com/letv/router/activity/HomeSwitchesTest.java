/*
 * Two home-page checks against host.server. The Wi-Fi switch row shows while the router's Wi-Fi is
 * off and turns the Wi-Fi on. The free-VIP offer dialog appears only once freeVipStatus is 0 and
 * the home page is opened the way a sign-in opens it.
 */
package com.letv.router.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home page's Wi-Fi switch (1010); the free-VIP offer (1042, 1043). */
@RunWith(HostRunner.class)
public class HomeSwitchesTest {
    @Test
    public void wifiSwitchTurnsTheRoutersWifiOn() throws Exception {
        Host host = new Host();
        host.server.router.wifiOn = false;
        host.server.router.onLan = false; // with its Wi-Fi off the phone is not on the router's LAN
        host.signIn();
        HomePageActivity home = (HomePageActivity) host.launch(9000);
        // The switch row shows only because the router's Wi-Fi is off. The tap turns the router's
        // flag on, a toast confirms it and the row is hidden again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_wifi_switch_rl).getVisibility());
        host.tap(home.findViewById(R.id.home_wifi_switch_btn));
        host.run(2000);
        assertTrue(host.server.router.wifiOn);
        assertEquals("Wi-Fi changed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.home_wifi_switch_rl).getVisibility());
    }

    @Test
    public void freeVipOfferIsObtainedOnlyWhenBillingOffersIt() throws Exception {
        Host host = new Host();
        host.signIn();
        host.launch(8000);
        // The first launch shows no dialog, because freeVipStatus is still at its default.
        assertNull(ShadowDialog.getLatestDialog()); // billing at its default: no offer
        host.server.freeVipStatus = 0;
        // Reopening with fromLogin makes the home page check the offer again, now that
        // freeVipStatus is 0.
        host.open(new Intent(host.app(), HomePageActivity.class).putExtra("fromLogin", true)); // as a sign-in starts it
        host.run(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Your router comes with 30 days of free VIP. Get it now?",
                ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // Accepting the offer makes the server set vip and move freeVipStatus to 1, so the offer
        // counts as used.
        host.tap(offer.findViewById(R.id.positive_button));
        host.run(1000);
        assertEquals("Free VIP added", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.vip);
        assertEquals(1, host.server.freeVipStatus);
    }
}
