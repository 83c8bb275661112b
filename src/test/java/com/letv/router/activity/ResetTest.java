/*
 * Resets the router to defaults through the settings entry. The first test confirms the dialog and
 * checks that the SSID and admin password on host.server's router go back to their defaults. It
 * also checks that the progress layout is shown and moving, and that after a long wait the app
 * returns to sign-in. The second test leaves the screen before the reply arrives and checks that
 * running the clock afterwards does not stop the app.
 */
package com.letv.router.activity;

import android.app.Activity;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reset to defaults asks, resets the stand-in, runs its progress and returns to sign-in. */
@RunWith(HostRunner.class)
public class ResetTest {
    @Test
    public void resetsRouterAndSignsOut() throws Exception {
        Host host = new Host();
        // Non-default values, so the assertions show that the reset really rewrote them.
        host.server.router.ssid = "Changed";
        host.server.router.adminPwd = "changed1";
        Activity reset = RouterSettingTest.open(host, R.id.reset_to_default_item);
        host.tap(reset.findViewById(R.id.reset_to_default_btn));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(5000);
        assertEquals("HomeRouter-C3D4", host.server.router.ssid);
        assertEquals("admin", host.server.router.adminPwd);
        // Progress must be visible and above 0 within 5 seconds; the 130-second run then has to
        // end on LoginActivity.
        assertTrue(reset.findViewById(R.id.reset_to_default_progress_bar_layout).isShown());
        assertTrue(((ResetToDefaultActivity) reset).progressValue > 0);
        assertTrue(host.run(130000) instanceof LoginActivity);
    }

    @Test
    public void leavingBeforeTheReplyKeepsTheAppRunning() throws Exception {
        Host host = new Host();
        Activity settings = RouterSettingTest.open(host, 0);
        ActivityController<? extends Activity> settingsScreen = host.screen;
        host.tap(settings.findViewById(R.id.reset_to_default_item));
        Activity reset = host.run(2000);
        host.tap(reset.findViewById(R.id.reset_to_default_btn));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.pressBack(reset); // leaves before the router answers
        // Returns the settings screen to the front so the reply, when it arrives, finds the reset
        // activity already gone.
        host.back(settingsScreen);
        host.run(2000);
        // The reset activity is destroyed and the password still reads admin.
        assertTrue(reset.isDestroyed());
        assertEquals("admin", host.server.router.adminPwd);
    }
}
