/*
 * Sets and clears my-phone's speed limit from QoS on SpeedLimitedActivity, and checks what reaches
 * host.server's router and the QoS rows. The screen takes values in the units the user types and
 * sends them multiplied by eight. It caps downloads as they are typed and refuses zero when Done
 * is tapped. A limit for one device while another holds priority first asks to cancel that
 * priority. The limit helper opens the screen from the my-phone row with QosTest.row.
 */
package com.letv.router.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A device's speed limit, set and reset from QoS. */
@RunWith(HostRunner.class)
public class SpeedLimitTest {
    @Test
    public void setsAndResetsLimit() throws Exception {
        Host host = new Host();
        QOSActivity qos = QosTest.open(host);
        // Kept so host.back can return to QoS once the limit screen finishes.
        ActivityController<? extends android.app.Activity> under = host.screen;
        host.run(2000);
        SpeedLimitedActivity screen = limit(host, qos);
        // Each field is edited after tapping its row.
        host.tap(screen.findViewById(R.id.speed_limited_upload_click_ll));
        EditText up = screen.findViewById(R.id.speed_limited_upload_et), down = screen.findViewById(R.id.speed_limited_download_et);
        up.setText("0");
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(500);
        // 0 is refused only on Done, with a more-than-zero toast, and the screen stays open.
        assertEquals(screen.getString(R.string.speed_limit_more_than_zero_msg), ShadowToast.getTextOfLatestToast());
        up.setText("100");
        host.tap(screen.findViewById(R.id.speed_limited_download_click_ll));
        down.setText("20000");
        // 20000 is over the cap, so the field is rewritten to 12800 as it is typed and a max-speed
        // toast appears.
        assertEquals("12800", down.getText().toString());
        assertEquals(screen.getString(R.string.speed_limit_max_speed_msg), ShadowToast.getTextOfLatestToast());
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(1000);
        assertTrue(screen.isFinishing());
        // Values are sent multiplied by eight: 100 becomes 800, and the capped 12800 becomes
        // 102400.
        assertEquals("800", host.server.router.device("AC:BC:32:44:55:66").uploadLimit);
        assertEquals("102400", host.server.router.device("AC:BC:32:44:55:66").downloadLimit);
        host.back(under);
        // QoS re-polls after the return, and my-phone's row shows the limit icon.
        host.run(8000);
        assertEquals(View.VISIBLE, QosTest.row(qos, "my-phone").findViewById(R.id.qos_speedLimited_iv).getVisibility());
        screen = limit(host, qos);
        // Reopening shows 100 again, which is the stored 800 divided by eight.
        assertEquals("100", ((EditText) screen.findViewById(R.id.speed_limited_upload_et)).getText().toString());
        // Cancel and then Done sends -1 for both directions, and the icon hides after the next
        // poll.
        host.tap(screen.findViewById(R.id.speed_limited_cancel_btn));
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(1000);
        assertEquals("-1", host.server.router.device("AC:BC:32:44:55:66").uploadLimit);
        assertEquals("-1", host.server.router.device("AC:BC:32:44:55:66").downloadLimit);
        host.back(under);
        host.run(8000);
        assertEquals(View.GONE, QosTest.row(qos, "my-phone").findViewById(R.id.qos_speedLimited_iv).getVisibility());
    }

    @Test
    public void limitCancelsAnotherDevicesPriority() throws Exception {
        Host host = new Host();
        // mnpEnd five minutes ahead means desktop-pc already has priority when QoS loads.
        host.server.router.device("00:1E:C9:11:22:33").mnpEnd = System.currentTimeMillis() + 300000; // desktop-pc
        QOSActivity qos = QosTest.open(host);
        ActivityController<? extends android.app.Activity> under = host.screen;
        host.run(2000);
        View row = QosTest.row(qos, "my-phone");
        host.tap(row.findViewById(R.id.qos_content_rl));
        // The short run lets the row react to the first tap before qos_btn is tapped.
        host.run(100);
        host.tap(row.findViewById(R.id.qos_btn));
        host.run(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("desktop-pc has priority. Cancel its priority and limit its speed?",
                ((TextView) ask.findViewById(R.id.message)).getText().toString());
        host.tap(ask.findViewById(R.id.positive_button));
        SpeedLimitedActivity screen = (SpeedLimitedActivity) host.run(1000);
        host.tap(screen.findViewById(R.id.speed_limited_upload_click_ll));
        ((EditText) screen.findViewById(R.id.speed_limited_upload_et)).setText("100");
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(1000);
        assertEquals("800", host.server.router.device("AC:BC:32:44:55:66").uploadLimit);
        // Saving the limit also set desktop-pc's mnpEnd to 0, and the QoS header hides after the
        // poll.
        assertEquals(0, host.server.router.device("00:1E:C9:11:22:33").mnpEnd);
        host.back(under);
        host.run(8000);
        assertEquals(View.GONE, QosTest.header(qos).findViewById(R.id.header_ll).getVisibility());
    }

    /**
     * No clock runs between the taps and no prompt is handled, so it needs a state in which no
     * device holds priority.
     */
    private static SpeedLimitedActivity limit(Host host, QOSActivity qos) {
        View row = QosTest.row(qos, "my-phone");
        host.tap(row.findViewById(R.id.qos_content_rl));
        host.tap(row.findViewById(R.id.qos_btn));
        return (SpeedLimitedActivity) host.run(1000);
    }
}
