/*
 * Checks the account screen against host.server's VIP fields. It covers the status text and end
 * date, and three detail rows, each opened and closed by details. It also checks that the pay
 * page's address carries the account token, and how the obtain-free-VIP button reacts to a used
 * and an unused offer. open starts the account screen directly, and text reads a TextView's
 * string.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.entity.RouterInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen: VIP time, its detail rows, free VIP and the pay page. */
@RunWith(HostRunner.class)
public class LetvAccountTest {
    @Test
    public void showsVipTimeAndOpensItsPages() throws Exception {
        Host host = new Host();
        host.signIn();
        host.launch(8000); // from the home page, which has read the router's firmware
        // The router icon opens the ring menu, and its lepay item leads to the account screen.
        host.tap(host.screen.get().findViewById(R.id.router));
        host.tap(host.screen.get().findViewById(R.id.lepay));
        Activity account = host.run(1500);
        // No toast means the account screen loaded without an error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(account.getString(R.string.not_vip_tips), text(account, R.id.isvip_tv));
        assertEquals(View.GONE, account.findViewById(R.id.vip_time_tv).getVisibility());

        host.server.vip = true;
        // vip_time is filled with the year, month and day taken from this date's parts, which the
        // next assertion expects as three separate strings.
        host.server.vipTime = "2027-03-01";
        account = open(host);
        assertEquals(account.getString(R.string.isvip_tips), text(account, R.id.isvip_tv));
        assertEquals(account.getString(R.string.vip_time, "2027", "03", "01"), text(account, R.id.vip_time_tv));

        // Each detail row opens a screen whose own detail part is visible.
        assertEquals(View.VISIBLE, details(host, account, R.id.le_share_item).findViewById(R.id.le_share_detail_ll).getVisibility());
        assertEquals(View.VISIBLE, details(host, account, R.id.le_questions_item).findViewById(R.id.le_questions_detail).getVisibility());
        host.server.shareContent = "Sign in on the TV.\nThen watch.";
        // The content's single line break is shown as a blank line, because each newline is
        // doubled on the screen.
        assertEquals("Sign in on the TV.\n\nThen watch.", text(details(host, account, R.id.le_used_item), R.id.le_used_tv));

        host.tap(account.findViewById(R.id.le_pay_item));
        String url = shadowOf((WebView) host.run(1000).findViewById(R.id.webview)).getLastLoadedUrl();
        // The pay page's address carries the signed-in account's token as its tk parameter, with
        // more parameters after it.
        assertTrue(url, url.contains("?tk=" + host.server.accounts.get(0).token() + "&"));
    }

    @Test
    public void obtainFreeVipFollowsTheAnswer() throws Exception {
        Host host = new Host();
        host.signIn();
        RouterInfoData.isFreeVipAvailable = true; // as the home page's check (1042) leaves it
        RouterInfoData.freeVipTime = 30;
        host.server.freeVipStatus = 1; // already used
        Activity account = open(host);
        // While the offer is available, the status text shows the number of days from freeVipTime.
        assertEquals(account.getString(R.string.free_vip_days, "30"), text(account, R.id.isvip_tv));
        host.tap(account.findViewById(R.id.obtain_free_vip));
        host.run(2000);
        // With freeVipStatus 1 the request fails: a failure toast appears and the button stays for
        // another try.
        assertEquals(account.getString(R.string.obtain_free_vip_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, account.findViewById(R.id.obtain_free_vip).getVisibility());

        // With freeVipStatus 0 the request succeeds: the button hides, and the status turns to VIP
        // with an end date freeVipTime days from today.
        host.server.freeVipStatus = 0;
        host.tap(account.findViewById(R.id.obtain_free_vip));
        host.run(2000);
        assertEquals(account.getString(R.string.obtain_free_vip_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, account.findViewById(R.id.obtain_free_vip).getVisibility());
        assertEquals(account.getString(R.string.isvip_tips), text(account, R.id.isvip_tv));
        // LocalDate's text is year-month-day with zero padding, so splitting on "-" gives parts
        // such as "03" for March, as vip_time expects.
        String[] until = LocalDate.now().plusDays(30).toString().split("-");
        assertEquals(account.getString(R.string.vip_time, until[0], until[1], until[2]), text(account, R.id.vip_time_tv));
    }

    private static Activity open(Host host) {
        host.open(new Intent(host.app(), LetvAccountActivity.class));
        return host.run(1500);
    }

    /** Opens the details screen from the row, returns it and closes it again. */
    private static Activity details(Host host, Activity account, int row) {
        // The account screen's controller is taken before the tap so it can be brought back once
        // the details screen closes.
        ActivityController<? extends Activity> under = host.screen;
        host.tap(account.findViewById(row));
        Activity details = host.run(8000); // the usage text comes over the network
        // The details screen is finished and the account screen restored, so the next row is
        // tapped on it; the caller still reads views from the finished screen.
        details.finish();
        host.back(under);
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
