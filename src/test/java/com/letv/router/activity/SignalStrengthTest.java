/*
 * A signal level of 3 on host.server's router makes a prompt appear after the home page launches.
 * Confirming it opens SignalStrengthActivity, whose title is picked from the signal_strength_title
 * array by level. Picking a row in the level dialog sets the router's level and updates that
 * title.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service's stronger-signal prompt opens the signal screen, which shows and sets the stand-in's level. */
@RunWith(HostRunner.class)
public class SignalStrengthTest {
    @Test
    public void promptOpensSignalAndSetsLevel() throws Exception {
        Host host = new Host();
        host.server.router.scale = "3";
        host.signIn();
        host.launch(8000);
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
        Activity signal = host.run(2000);
        assertTrue(signal instanceof SignalStrengthActivity);
        String[] titles = signal.getResources().getStringArray(R.array.signal_strength_title);
        TextView title = (TextView) signal.findViewById(R.id.signal_setting_item).findViewById(R.id.center_top_tv);
        // The array is indexed by level, so level 3 shows titles[3].
        assertEquals(titles[3], title.getText().toString());
        host.tap(signal.findViewById(R.id.signal_setting_item));
        ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_dialog_content_type);
        // Running the clock lets the dialog's list lay out its rows, so getChildAt finds them.
        host.run(500);
        host.tap(levels.getChildAt(1));
        host.run(2000);
        // Row 1 sets level 1 on the router, and the same title view shows titles[1].
        assertEquals("1", host.server.router.scale);
        assertEquals(titles[1], title.getText().toString());
    }
}
