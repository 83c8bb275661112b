/*
 * Starts the app without a stored sign-in, so launching ends on the sign-in screen, and covers the
 * ways out of it. The type helper fills the name and password and hands back the button, so each
 * test decides whether to check or tap it. Separate tests cover a normal sign-in, router-list
 * failures that are retried, and a wrong password. Another test covers an account with no router,
 * which lands on binding. The last two cover the register and forgot-password web pages, and how
 * those pages treat links to their own site and to other hosts.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.login.RouterBindManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and its web pages, from the sign-in screen the launcher reaches. */
@RunWith(HostRunner.class)
public class SignInTest {
    /**
     * Only sets text and returns the sign-in button; it never taps, so callers can check isEnabled
     * first.
     */
    private static TextView type(Activity login, String name, String password) {
        ((TextView) login.findViewById(R.id.lv_name)).setText(name);
        ((TextView) login.findViewById(R.id.lv_pwd)).setText(password);
        return login.findViewById(R.id.login_login_btn);
    }

    @Test
    public void signsInToHomeWithTheBoundRouter() throws Exception {
        Host host = new Host();
        // Six seconds is enough for the launcher to reach sign-in when nobody is signed in.
        Activity login = host.launch(6000);
        // The button stays disabled until both the name and the password are non-empty.
        assertFalse(type(login, "tester", "").isEnabled());
        assertFalse(type(login, "", "secret1").isEnabled());
        TextView button = type(login, "tester", "secret1");
        assertTrue(button.isEnabled());
        host.tap(button);
        Activity home = host.run(4000);
        assertTrue(home instanceof HomePageActivity);
        // A sign-in stores the account's token, binds host.server's router as the current device
        // and uses its SSID as the home page's title.
        assertEquals(host.server.account("tester").token(), PreferenceStore.getAccountToken(home));
        assertEquals(host.server.router.id, RouterBindManager.getInstance(home).getCurrentDeviceId());
        assertEquals(host.server.router.ssid, home.getActionBar().getTitle());
        // No URL in host.server.clearText may carry sso_tk; on failure the message lists them all.
        assertTrue(host.server.clearText.toString(), host.server.clearText.stream().noneMatch(uri -> uri.contains("sso_tk")));
    }

    @Test
    public void routerListFailingNowAndThenStillSignsIn() throws Exception {
        Host host = new Host();
        Activity login = host.launch(6000);
        host.server.listFailures = 2; // the router list fails twice, then a retry gets it
        host.tap(type(login, "tester", "secret1"));
        HomePageActivity home = (HomePageActivity) host.run(4000);
        // The more page has no view id of its own, so the tap goes through the menu item's id.
        host.tap(home.findViewById(home.moreMenuItem.getItemId()));
        Activity more = host.run(3000); // the picture comes over the network
        ImageView avatar = more.findViewById(R.id.account_img); // the user's picture, rounded to the view's size
        assertEquals(avatar.getLayoutParams().width, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        host.tap(more.findViewById(R.id.logout_btn));
        // Logging out must be confirmed, and it opens a new sign-in screen that the second round
        // types into.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        login = host.run(1000);
        host.server.listFailures = 1; // a later sign-in: it fails once more, then the retry gets it
        host.tap(type(login, "tester", "secret1"));
        assertTrue(host.run(4000) instanceof HomePageActivity);
        // The retried list still binds the same router id.
        assertEquals(host.server.router.id, RouterBindManager.getInstance(login).getCurrentDeviceId());
    }

    @Test
    public void wrongPasswordStaysAndNoRouterGoesToBind() throws Exception {
        Host host = new Host();
        // newbie owns no router, and the router is also marked off the LAN.
        host.server.accounts.add(new StandIn.Account("newbie", "secret2", "10002", "Newbie"));
        host.server.router.onLan = false;
        Activity login = host.launch(6000);
        host.tap(type(login, "tester", "wrong1"));
        assertTrue(host.run(2000) instanceof LoginActivity);
        // A wrong password keeps LoginActivity and shows account_error in a dialog, which is
        // dismissed before the next try.
        assertEquals(login.getString(R.string.account_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.tap(type(login, "newbie", "secret2"));
        assertTrue(host.run(3000) instanceof BindRouterActivity);
        // With no router to bind, sign-in goes to BindRouterActivity and the bind status reads 0.
        assertEquals(0, RouterBindManager.getInstance(login).getBindStatus());
    }

    @Test
    public void linksOpenTheirWebPages() throws Exception {
        Host host = new Host();
        Activity login = host.launch(6000);
        // Kept so host.back can return to sign-in after the register page is closed.
        ActivityController<? extends Activity> loginScreen = host.screen;
        host.tap(login.findViewById(R.id.login_register_btn));
        Activity page = host.run(1000);
        assertTrue(page instanceof RegisterActivity);
        assertEquals("https://sso.example/user/mMobileReg", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        host.pressBack(page);
        host.back(loginScreen);
        // forgot-password opens a separate activity from register, and both load their page in the
        // same webview id.
        host.tap(login.findViewById(R.id.login_forget_btn));
        page = host.run(1000);
        assertTrue(page instanceof ForgetPwdActivity);
        assertEquals("https://sso.example/user/mForgetPwd", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void outsideLinksOpenInTheBrowser() throws Exception {
        Host host = new Host();
        host.tap(host.launch(6000).findViewById(R.id.login_register_btn));
        Activity page = host.run(1000);
        WebView view = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling the client directly acts as a followed link: a link on the same site loads
        // inside the WebView.
        client.shouldOverrideUrlLoading(view, "https://sso.example/user/agreement"); // the user follows the page's links
        assertEquals("https://sso.example/user/agreement", shadowOf(view).getLastLoadedUrl());
        // A link to another host leaves the WebView on its last page and starts an ACTION_VIEW
        // Intent for the browser.
        client.shouldOverrideUrlLoading(view, "http://news.example/today");
        assertEquals("https://sso.example/user/agreement", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/today", browser.getDataString());
        // The WebView must not allow file access.
        assertFalse(view.getSettings().getAllowFileAccess());
    }
}
