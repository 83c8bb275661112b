/*
 * Edits a device's parental control from its details screen and saves it to the router. The ban
 * time wheel refuses an end equal to the start. The URL filter checks its input, holds at most 30
 * sites and deletes a site by sliding its row open. The filter type is picked on its own screen.
 * Each child screen's controller is kept so host.back can return to the screen under it. open,
 * text and the two text forms are shared with other tests, and pickEndHour turns the time wheel by
 * touch.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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

import standin.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parental control of a device: switch, ban time, URL filter and its type. */
@RunWith(HostRunner.class)
public class ParentControlTest {
    @Test
    public void editsAndSavesParentalControl() throws Exception {
        Host host = new Host();
        Router.Parental p = new Router.Parental();
        p.isParentControl = true; p.controlStartTime = "08:00"; p.controlEndTime = "09:00";
        p.limitType = "banType"; p.webSite.add("news.example");
        // The settings are stored under DeviceDetailsTest.MAC, the device whose details screen is
        // opened below.
        host.server.router.parental.put(DeviceDetailsTest.MAC, p);
        host.signIn();
        host.launch(8000);
        DeviceDetailsActivity details = DeviceDetailsTest.open(host);
        ActivityController<? extends Activity> detailsScreen = host.screen;
        Activity screen = open(host, details, R.id.parent_control_item);
        ActivityController<? extends Activity> pc = host.screen;
        assertTrue(((CompoundButton) screen.findViewById(R.id.parent_control_open)).isChecked());

        Activity ban = open(host, screen, R.id.ban_time_rl);
        assertEquals("08:00", text(ban, R.id.ban_start_time));
        assertEquals("09:00", text(ban, R.id.ban_end_time));
        pickEndHour(host, ban, 1); // 08:00, the start: refused
        assertEquals(ban.getString(R.string.auto_buffer_same_time_error), text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        assertEquals("09:00", text(ban, R.id.ban_end_time));
        // Turning the other way moves the end from 09:00 to 10:00, which differs from the start
        // and is kept.
        pickEndHour(host, ban, -1);
        assertEquals("10:00", text(ban, R.id.ban_end_time));
        host.tap(ban.findViewById(R.id.done_tv));
        // Done closes the ban time screen, and the parental control screen is brought back.
        host.back(pc);

        URLFilterActivity urls = (URLFilterActivity) open(host, screen, R.id.URL_filter_rl);
        ActivityController<? extends Activity> filter = host.screen;
        assertEquals("news.example", urls.webSites.get(0));
        // Empty, malformed and duplicate entries each give their own toast.
        assertEquals(urls.getString(R.string.input_url), add(host, urls, ""));
        assertEquals(urls.getString(R.string.input_url_error), add(host, urls, "news"));
        assertEquals(urls.getString(R.string.input_url_repeat), add(host, urls, "news.example"));
        // Adds 29 sites to reach 30. The newest goes to the front, which is why site30 sits at
        // index 0.
        for (int i = 2; i <= 30; i++) add(host, urls, "site" + i + ".example");
        // A 31st site is refused with url_num_more, and the list stays at 30.
        assertEquals(urls.getString(R.string.url_num_more), add(host, urls, "more.example"));
        assertEquals(30, urls.webSites.size());
        assertEquals("site30.example", urls.webSites.get(0));
        // The row's tag holds its view holder; tapping delete slides the row open, and tapping the
        // revealed part removes the site.
        UrlItemViewHolder top = (UrlItemViewHolder) urls.items.get(0).itemView.getTag();
        host.tap(top.deleteButton);
        host.run(500); // the row slides open
        host.tap(top.deleteHolder);
        assertFalse(urls.webSites.contains("site30.example"));
        // Picks all-ban, then ban, so the type ends where it began, which is why the saved
        // limitType is still banType.
        for (int type : new int[] {R.id.all_ban_url_layout, R.id.ban_url_layout}) {
            Activity limit = open(host, urls, R.id.url_limit_go_rl);
            host.tap(limit.findViewById(type));
            host.pressBack(limit);
            host.back(filter);
            assertEquals(urls.getString(type == R.id.ban_url_layout ? R.string.ban_url : R.string.all_ban_url), text(urls, R.id.limit_type_tv));
        }
        host.tap(urls.findViewById(R.id.done_tv));
        host.back(pc);

        // Saving sends the settings to the router, shows a success toast and finishes the screen.
        host.tap(screen.findViewById(R.id.save_parent_control_set));
        host.run(2000);
        assertEquals(screen.getString(R.string.wifi_change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        p = host.server.router.parental.get(DeviceDetailsTest.MAC);
        assertEquals("10:00", p.controlEndTime);
        // Twenty-nine sites remain: the 30 added, less the one deleted.
        assertEquals(29, p.webSite.size());
        assertEquals("banType", p.limitType);
        host.back(detailsScreen);
        // The parental control screen and its ban time screen are opened anew to show the saved
        // end time read back.
        Activity again = open(host, open(host, details, R.id.parent_control_item), R.id.ban_time_rl);
        assertEquals("10:00", text(again, R.id.ban_end_time));
    }

    @Test
    public void showsRetryWhenRouterIsNotReachable() throws Exception {
        Host host = new Host();
        host.signIn();
        LoginStatusManager.getInstance(host.app()).setLoginStatus(LoginStatus.LOGIN_NO_BIND); // the router was unbound
        Activity screen = host.open(new Intent(host.app(), ParentControlActivity.class));
        // With the router unbound, the progress bar is hidden and a refresh button shown instead.
        assertFalse(screen.findViewById(R.id.parent_control_probar).isShown());
        assertTrue(screen.findViewById(R.id.parent_control_refresh_btn).isShown());
    }

    static Activity open(Host host, Activity from, int id) {
        host.tap(from.findViewById(id));
        return host.run(2000);
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String add(Host host, URLFilterActivity urls, String url) {
        ((EditText) urls.findViewById(R.id.add_url)).setText(url);
        host.tap(urls.findViewById(R.id.add_url_image_btn));
        // run(0) runs only the work that is already due, which is enough for the toast the add
        // button posts.
        host.run(0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the end-time wheel, turns its hour by one row (1 = back, -1 = on) and confirms. */
    private static void pickEndHour(Host host, Activity ban, int rows) {
        host.tap(ban.findViewById(R.id.ban_end_layout));
        host.run(500);
        View hour = ShadowDialog.getLatestDialog().findViewById(R.id.hour_pv);
        // One row of movement is taken as height × 1.5 / 8 × 0.6, at least 1 px, with the sign
        // from rows; for example a 400 px wheel gives 400 × 1.5 / 8 × 0.6 = 45 px.
        float dy = rows * Math.max(1, hour.getHeight() * 1.5f / 8 * 0.6f);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at y 0, and MOVE and UP at dy, all at x 0, so the gesture is one straight
            // vertical drag.
            hour.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0));
        }
        host.run(3000); // the wheel settles on a timer
        // The wheel dialog's own positive button confirms the chosen time.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button));
        host.run(500);
    }
}
