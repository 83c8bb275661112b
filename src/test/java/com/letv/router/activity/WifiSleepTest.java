/*
 * Exercises the Wi-Fi sleep screen opened from router settings. It reads the router's schedule,
 * edits hours with simulated finger drags on a wheel picker, picks the repeat cycle from list
 * dialogs, and then saves or discards. Results are checked on the router object behind
 * host.server, whose defaults are off, 23:00 to 07:00, days 1,2,3,4,5. Each pass re-enters the
 * screen from the kept settings controller, and a second test checks that leaving the screen stops
 * the java.util.Timer threads it started.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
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

/** The Wi-Fi sleep schedule: shown, set with times and repeat, switched off once, and the save prompt. */
@RunWith(HostRunner.class)
public class WifiSleepTest {
    @Test
    public void setsSleepSchedule() throws Exception {
        Host host = new Host();
        host.tap(RouterSettingTest.open(host, 0).findViewById(R.id.wifi_dormancy_item));
        // Kept before the sleep screen opens so host.back can return to settings for the later
        // passes.
        ActivityController<? extends Activity> settings = host.screen;
        Activity sleep = host.run(2000);
        String[] cycles = sleep.getResources().getStringArray(R.array.cycle_type);
        assertFalse(((ToggleButton) sleep.findViewById(R.id.wifi_dormancy_open)).isChecked());
        assertEquals("23:00", text(sleep, R.id.dormancy_start_time));
        assertEquals("07:00", text(sleep, R.id.dormancy_end_time));
        assertEquals(cycles[1], text(sleep, R.id.customtype_setting_tv));
        // Done stays unclickable until something differs from what the router reported.
        assertFalse(sleep.findViewById(R.id.done_tv).isClickable());

        host.tap(sleep.findViewById(R.id.wifi_dormancy_open));
        // Turning the end hour back 8 from 07:00 gives 23:00, the same as the start, so the app
        // shows the same-time error and keeps 07:00.
        pickHour(host, sleep, R.id.dormancy_end_layout, 8);
        assertEquals(sleep.getString(R.string.auto_buffer_same_time_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals("07:00", text(sleep, R.id.dormancy_end_time));
        // Turning the start back one hour moves 23:00 to 22:00, which is accepted.
        pickHour(host, sleep, R.id.dormancy_start_layout, 1);
        assertEquals("22:00", text(sleep, R.id.dormancy_start_time));
        host.tap(sleep.findViewById(R.id.dormancy_setting));
        host.run(500);
        host.tap(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_dialog_content_type)).getChildAt(0));
        assertEquals(cycles[0], text(sleep, R.id.customtype_setting_tv));
        host.tap(sleep.findViewById(R.id.dormancy_setting));
        host.run(500);
        // Row 3 of the cycle list opens the weekday dialog; it is fetched only after a run so that
        // it is the latest dialog.
        host.tap(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_dialog_content_type)).getChildAt(3));
        host.run(500);
        Dialog week = ShadowDialog.getLatestDialog();
        // Row taps toggle days, and the outcome must be Monday and Wednesday, which the router
        // stores as 1,3 because it counts 0 as Sunday.
        for (int day : new int[] {1, 3, 4, 5, 6}) {
            host.tap(((ListView) week.findViewById(R.id.popwindow_dialog_content_week)).getChildAt(day));
        }
        host.tap(week.findViewById(R.id.popwindow_positive_button));
        assertEquals("Mon Wed", text(sleep, R.id.customtype_setting_tv).trim());
        host.tap(sleep.findViewById(R.id.done_tv));
        host.run(2000);
        assertTrue(host.server.router.sleepOn);
        assertEquals("22:00 07:00 1,3", host.server.router.sleepStart + " " + host.server.router.sleepEnd + " "
                + host.server.router.sleepCycle);
        // Whether Wi-Fi is live depends on the current clock against 22:00 to 07:00 on days 1 and
        // 3, so the expected toast is chosen the same way the router answers setWifiDormancy.
        String tip = sleep.getString(host.server.router.wifiLive() ? R.string.start_wifisleep_tips : R.string.close_wifisleep_tips);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(tip + " in "));
        assertTrue(sleep.isFinishing());

        host.tap(host.back(settings).findViewById(R.id.wifi_dormancy_item));
        sleep = host.run(2000);
        host.tap(sleep.findViewById(R.id.wifi_dormancy_open));
        host.tap(sleep.findViewById(R.id.done_tv));
        // Switching off a saved schedule asks how to close it; only_one_tv reaches the router as
        // closeType onlyOneType together with sleepOn false.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.only_one_tv));
        host.run(2000);
        assertFalse(host.server.router.sleepOn);
        assertEquals("onlyOneType", host.server.router.closeType);

        host.tap(host.back(settings).findViewById(R.id.wifi_dormancy_item));
        sleep = host.run(2000);
        host.tap(sleep.findViewById(R.id.wifi_dormancy_open));
        // Back with an unsaved toggle brings up the save prompt; the negative answer closes
        // without sending, so sleepOn stays false.
        host.pressBack(sleep);
        host.run(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(sleep.getString(R.string.save_change_tips), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        host.tap(ask.findViewById(R.id.negative_button));
        assertTrue(sleep.isFinishing());
        assertFalse(host.server.router.sleepOn);
    }

    @Test
    public void leavingStopsTheCountdownTimer() throws Exception {
        Host host = new Host();
        Activity settings = RouterSettingTest.open(host, 0);
        ActivityController<? extends Activity> settingsScreen = host.screen;
        // java.util.Timer names its threads "Timer-N", so the difference between the sets taken
        // before and after opening isolates the threads the sleep screen started.
        java.util.Set<Thread> before = Host.threads("Timer-");
        host.tap(settings.findViewById(R.id.wifi_dormancy_item));
        host.run(2000);
        java.util.Set<Thread> started = Host.threads("Timer-");
        started.removeAll(before);
        assertFalse(started.isEmpty());
        host.back(settingsScreen);
        // Each thread gets two seconds to end after the screen is left; a join that times out
        // leaves the thread alive and fails the check.
        for (Thread t : started) t.join(2000);
        for (Thread t : started) assertFalse(t.getName(), t.isAlive());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a time picker and turns its hour wheel back by the given hours with a finger, then Done. */
    private static void pickHour(Host host, Activity sleep, int row, int hours) {
        host.tap(sleep.findViewById(row));
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.hour_pv);
        // One move step is 3/16 of the wheel's laid-out height, or 30 pixels when it has no height
        // yet, and the factor 1.1 overshoots that by a tenth.
        float step = (wheel.getHeight() > 0 ? wheel.getHeight() * 3 / 16f : 30) * 1.1f, y = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int i = 0; i < hours; i++) {
            // Moving the finger down one step per hour turns the wheel back that many hours; for
            // example, 8 steps from 07 reach 23.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y += step, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        // The run lets the wheel settle before Done reads its value.
        host.run(2000);
        host.tap(picker.findViewById(R.id.alert_positive_button));
    }
}
