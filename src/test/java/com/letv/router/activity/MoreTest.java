/*
 * Drives the More screen: logging out through its confirm dialog and signing back in to the same
 * home page, unbinding in four server states, and the About screen's rows opening web pages.
 * unbind signs in, opens More, confirms, and returns whatever is on top after 3 s. confirm reads
 * and accepts the latest dialog. page opens a row's web page, closes it and returns the address it
 * loaded.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.login.LoginStatusManager;
import com.letv.router.login.RouterBindManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out and unbind from the More screen; About, reached from it. */
@RunWith(HostRunner.class)
public class MoreTest {
    @Test
    public void logOutAsksThenShowsSignInAndSignsInAgain() throws Exception {
        Host host = new Host();
        host.signIn();
        HomePageActivity home = (HomePageActivity) host.launch(8000);
        // The More screen is reached through the home page's menu item, looked up by its item id.
        host.tap(home.findViewById(home.moreMenuItem.getItemId()));
        Activity more = host.run(500);
        host.tap(more.findViewById(R.id.logout_btn));
        assertEquals(more.getString(R.string.logout_info), confirm(host));
        Activity login = host.run(1000);
        assertTrue(login instanceof LoginActivity);
        assertFalse(LoginStatusManager.getInstance(host.app()).isLoggedIn());
        // Logging out clears the login and leaves the current device id empty.
        assertEquals("", RouterBindManager.getInstance(host.app()).getCurrentDeviceId());
        ((TextView) login.findViewById(R.id.lv_name)).setText("tester");
        ((TextView) login.findViewById(R.id.lv_pwd)).setText("secret1");
        host.tap(login.findViewById(R.id.login_login_btn));
        // Signing in again returns the very same home page instance rather than a new one.
        assertSame(home, host.run(4000));
    }

    @Test
    public void unbindThroughRouterOrBindServiceThenSignIn() throws Exception {
        Host host = new Host();
        String id = host.server.router.id;
        assertTrue(unbind(host) instanceof LoginActivity); // 1023, relayed to the router
        assertNull(host.server.boundTo.get(id));

        // Each attempt first binds the router to the user again, so there is a binding left to
        // remove.
        host.server.boundTo.put(id, "tester");
        host.server.router.failing.add("remoteunbind");
        assertTrue(unbind(host) instanceof LoginActivity); // 4006, after the router refuses 1023 with no result
        assertNull(host.server.boundTo.get(id));

        host.server.boundTo.put(id, "tester");
        host.server.router.online = false;
        assertTrue(unbind(host) instanceof LoginActivity); // 4006, after 1023 fails
        assertNull(host.server.boundTo.get(id));

        // With the router bound to another user and still offline, both ways fail, so More stays
        // on top and shows the unbind error toast.
        host.server.boundTo.put(id, "someone");
        assertTrue(unbind(host) instanceof MoreActivity); // both fail
        assertEquals(host.app().getString(R.string.unbind_router_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndOpensItsPages() throws Exception {
        Host host = new Host();
        host.signIn();
        host.tap(host.open(new Intent(host.app(), MoreActivity.class)).findViewById(R.id.about_item));
        Activity about = host.run(500);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("http://www.shop.example", page(host, about.findViewById(R.id.about_buy_router)));
        assertEquals("http://weibo.com/example", page(host, about.findViewById(R.id.about_connect_us)));
    }

    /** Opens a web page from the row and returns its address; Back closes it. */
    private static String page(Host host, android.view.View row) {
        ActivityController<? extends Activity> under = host.screen;
        host.tap(row);
        Activity page = host.run(1000);
        // Back closes the web page and the earlier screen is restored; the address is then read
        // from the closed page's web view.
        host.pressBack(page);
        host.back(under);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static Activity unbind(Host host) {
        host.signIn();
        Activity more = host.open(new Intent(host.app(), MoreActivity.class));
        host.tap(more.findViewById(R.id.unbind_item));
        // Formatting the message with an empty argument and trimming it gives its fixed start, so
        // only that part is compared and the filled-in value is not checked.
        assertTrue(confirm(host).startsWith(more.getString(R.string.unbind_router_message, "").trim()));
        return host.run(3000);
    }

    /** Confirms the latest dialog and returns what it asked. */
    private static String confirm(Host host) {
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        return message;
    }
}
