/*
 * Runs the network detection screen against states set on host.server.router and checks each
 * verdict and its remedy. The cases are all normal, a connection error fixed by a reboot, a
 * channel error fixed by a repair, and a weak signal raised through a choice dialog. Wi-Fi off
 * leads to the WLAN settings, and an unanswered WLAN request ends the run as offline. detect opens
 * a fresh screen each time and waits for its run to end; confirm taps the remedy button and
 * accepts its dialog.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Network detection against the stand-in's states, with its reboot, repair and signal remedies. */
@RunWith(HostRunner.class)
public class NetworkDetectionTest {
    @Test
    public void detectsAndRepairs() throws Exception {
        Host host = new Host();
        host.signIn();
        Activity screen = detect(host);
        // The screen's text lists each check's name and result, and the pattern needs all four to
        // read Normal, followed by the Detect again button.
        assertTrue(host.describe(), host.describe().matches(".*Wi-Fi signal \\| Normal \\| Wi-Fi channel \\| Normal \\| "
                + "Internet connection \\| Normal \\| WAN cable \\| Normal \\| Detect again.*"));
        // With a connection error present, the verdict and the button offer a reboot even though
        // the channel is also faulty.
        host.server.router.analysisDNS = 1;
        host.server.router.channelStatus = 1; // a reboot clears it
        screen = detect(host);
        assertTrue(host.describe(), host.describe().contains(screen.getString(R.string.detect_result_connect_error)));
        assertEquals(screen.getString(R.string.action_reboot_router), ParentControlTest.text(screen, R.id.diagnosis_btn));
        confirm(host, screen);
        assertEquals(screen.getString(R.string.rebooting), ShadowToast.getTextOfLatestToast());
        // The reboot also brought channelStatus back to 0.
        assertEquals(0, host.server.router.channelStatus);
        host.server.router.analysisDNS = 0;
        host.server.router.channelStatus = 1;
        screen = detect(host);
        assertTrue(host.describe(), host.describe().contains(screen.getString(R.string.detect_result_wifi_channel_error)));
        confirm(host, screen);
        assertEquals(screen.getString(R.string.network_repair_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.server.router.channelStatus);
        // Scale "3" is shown as a signal error; picking the second choice sets scale "1", and the
        // screen shows the signal as normal without a new run.
        host.server.router.scale = "3";
        screen = detect(host);
        assertTrue(host.describe(), host.describe().contains(screen.getString(R.string.detect_result_wifi_signal_error)));
        host.tap(screen.findViewById(R.id.diagnosis_btn));
        host.run(1000);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_dialog_content_type);
        host.tap(choices.getChildAt(1));
        host.run(1000);
        assertEquals("1", host.server.router.scale);
        assertTrue(host.describe(), host.describe().contains("Wi-Fi signal | Normal"));
        host.server.router.wifiOn = false;
        screen = detect(host);
        // With Wi-Fi off, the Wi-Fi-disabled row leads to the WLAN settings screen.
        host.tap(screen.findViewById(R.id.wifi_disabled_abnormal));
        assertTrue(host.run(1000) instanceof WlanSettingActivity);
    }

    @Test
    public void unansweredWlanStageEndsTheRun() throws Exception {
        Host host = new Host();
        host.signIn();
        // When getWlanSettings gets no answer, the run stops with the router shown offline and the
        // button offers a new detection.
        host.server.router.unanswered.add("getWlanSettings");
        Activity screen = detect(host);
        assertTrue(host.describe(), host.describe().contains(screen.getString(R.string.network_detect_router_offline)));
        assertEquals(screen.getString(R.string.action_redetect), ParentControlTest.text(screen, R.id.diagnosis_btn));
    }

    private static void confirm(Host host, Activity screen) {
        host.tap(screen.findViewById(R.id.diagnosis_btn));
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        host.run(1000);
    }

    /** Opens the screen as the home page does and runs until the detection has ended. */
    private static Activity detect(Host host) {
        Activity screen = host.open(new Intent(host.app(), NetworkDetectionActivity.class));
        String cancel = screen.getString(R.string.action_cancel_detect);
        // Waits in 1 s steps for at most 30 s, stopping as soon as the button no longer reads
        // cancel; a run still going after that is returned as it stands.
        for (int i = 0; i < 30 && cancel.equals(ParentControlTest.text(screen, R.id.diagnosis_btn)); i++) host.run(1000);
        return screen;
    }
}
