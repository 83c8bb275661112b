/*
 * Drives the firmware upgrade screens against the in-memory router behind host.server, whose
 * getRouterUpgradeStatus answers walk through steps 1, 4 and 5 and then stay silent for one poll
 * while the new firmware swaps in. Each test sets the router's fields before signing in, then
 * advances simulated time with host.run and checks screen text, notifications and dialogs.
 * Notification texts come from inflating each notification's content view and joining its visible
 * TextView texts, and dialogs are answered through their positive button.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Router firmware upgrade from the home page, with progress and notifications; the forced upgrade. */
@RunWith(HostRunner.class)
public class UpgradeTest {
    @Test
    public void upgradesFromHomePage() throws Exception {
        Host host = new Host();
        Router router = host.server.router;
        // Any non-null newFirmware makes the router offer an upgrade; until the upgrade starts, a
        // status poll answers 0.
        router.newFirmware = "5.0.016S";
        host.signIn();
        host.launch(8000);
        openFromHome(host);
        assertTrue(host.describe().contains("New version 5.0.016S | Current: 5.0.014S (2015-06-01) | Upgrade"));
        host.tap(host.screen.get().findViewById(R.id.upgrade_item));
        host.run(1000);
        assertTrue(host.describe().contains("Firmware 5.0.016S | Released 2015-09-01 | Faster Wi-Fi\nFixes"));
        host.tap(host.screen.get().findViewById(R.id.upgrade_do_btn));
        StringBuilder screen = new StringBuilder(), notice = new StringBuilder();
        // Polls in one-second slices, at most 40, until the app is back on the home page: the
        // router gives three progress answers and then leaves one poll unanswered for the reboot.
        // Texts from every slice are concatenated, so each phrase below only has to appear at some
        // moment on both the screen and the notification.
        for (int i = 0; i < 40 && !(host.run(1000) instanceof HomePageActivity); i++) {
            screen.append(host.describe());
            notice.append(notice(host, UpgradeDoActivity.upgradeNotificationId));
        }
        for (String shown : new String[] {"Downloading…", "Verif", "| 2% |", "min left", "Restarting…"}) {
            assertTrue(shown, screen.toString().contains(shown) && notice.toString().contains(shown));
        }
        assertTrue(host.screen.get() instanceof HomePageActivity);
        // On the unanswered poll the router took newFirmware as its firmware, cleared newFirmware
        // and reset upgradeStep to -1, which is why the page later says up to date.
        assertEquals("5.0.016S", router.firmware);
        assertEquals("Router upgraded to 5.0.016S | ", notice(host, UpgradeDoActivity.upgradeSucceedNotificationId));
        // notice returns "" when no notification has this id, so the progress notification must be
        // gone once the success one is posted.
        assertEquals("", notice(host, UpgradeDoActivity.upgradeNotificationId));
        openFromHome(host);
        assertTrue(host.describe().contains("Version 5.0.016S | Up to date"));
    }

    @Test
    public void followsARunningUpgradeWhoseDownloadFails() throws Exception {
        Host host = new Host();
        Router router = host.server.router;
        router.newFirmware = "5.0.016S";
        // upgradeStep 0 marks an upgrade already running, so opening the info screen must lead
        // straight to the progress screen. With downloadFails the first poll still answers step 1,
        // and the second answers status 3 and resets upgradeStep to -1.
        router.upgradeStep = 0;
        router.downloadFails = true;
        host.signIn();
        host.open(new Intent(host.app(), UpgradeInfoActivity.class));
        assertTrue(host.run(4000) instanceof UpgradeDoActivity);
        assertTrue(host.describe().contains("Upgrade to 5.0.016S"));
        host.run(4000);
        assertEquals("Download failed", answerDialog(host));
        assertTrue(host.screen.get() instanceof HomePageActivity);
        // The failed download never reaches the reboot poll, so the firmware is unchanged.
        assertEquals("5.0.014S", router.firmware);
    }

    @Test
    public void oldFirmwareForcesTheUpgradeAtStartAndARouterThatStaysDownTimesOut() throws Exception {
        Host host = new Host();
        Router router = host.server.router;
        // 5.0.010S makes launch land on the forced info screen instead of home; staysDown leaves
        // the router offline after its reboot poll.
        router.firmware = "5.0.010S";
        router.newFirmware = "5.0.016S";
        router.staysDown = true;
        host.signIn();
        Activity info = host.launch(12000);
        assertTrue(info instanceof UpgradeInfoActivity);
        assertTrue(host.describe().contains("Important upgrade | New version 5.0.016S"));
        // The forced screen hides the Up affordance, and below it refuses Back with a toast while
        // staying open.
        assertEquals(0, info.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        host.pressBack(info);
        assertEquals("Important upgrade", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        host.tap(info.findViewById(R.id.upgrade_do_btn));
        host.run(15000);
        assertTrue(host.describe().contains("Restarting…"));
        // Idling the main looper for 400 simulated seconds lets the app's wait for the router run
        // out; without staysDown the router would already be online again.
        ShadowLooper.idleMainLooper(400, TimeUnit.SECONDS);
        host.run(1000);
        assertEquals("The upgrade timed out. Sign in again.", answerDialog(host));
        assertTrue(host.screen.get() instanceof LoginActivity);
        // The timeout signs the user out: the login screen is shown and host.service is cleared.
        assertNull(host.service);
    }

    private static void openFromHome(Host host) {
        host.tap(host.screen.get().findViewById(R.id.router));
        host.tap(host.screen.get().findViewById(R.id.router_upgrade));
        // Three seconds let the upgrade info load before callers read the screen.
        host.run(3000);
    }

    private static String answerDialog(Host host) {
        // Takes the most recent dialog Robolectric recorded, so call it right after the app shows
        // the expected one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        // The message is read before the tap, and the one-second run afterwards lets the app act
        // on the answer, such as moving to another screen.
        host.tap(dialog.findViewById(R.id.positive_button_2));
        host.run(1000);
        return message;
    }

    /** The texts a notification shows, "" when it is not there. */
    private static String notice(Host host, int id) {
        ShadowNotificationManager manager = shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE));
        StringBuilder out = new StringBuilder();
        // apply inflates the RemoteViews without a parent, so the texts are those the notification
        // would render.
        if (manager.getNotification(id) != null) texts(manager.getNotification(id).contentView.apply(host.app(), null), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, so hidden texts never reach the output.
        if (view.getVisibility() != View.VISIBLE) return;
        // Every text is followed by " | ", so a single visible text yields, for example, "Router
        // upgraded to 5.0.016S | ".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
