/*
 * Renames a device from its details screen and checks how the nickname field filters typing. An
 * edit is refused as it is typed if it goes over 32 bytes or uses a character outside the allowed
 * set. Some characters pass the typing filter but Done still rejects them. The accepted name must
 * reach the router, the details screen and the home page's device table.
 */
package com.letv.router.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Renaming a device from its details, with the nickname checks. */
@RunWith(HostRunner.class)
public class RenameTest {
    @Test
    public void renamesDevice() throws Exception {
        Host host = new Host();
        host.signIn();
        host.launch(8000);
        ActivityController<? extends android.app.Activity> home = host.screen;
        // Each controller is kept so host.back can bring that screen to the front again once the
        // one above it is finished.
        DeviceDetailsActivity details = DeviceDetailsTest.open(host);
        ActivityController<? extends android.app.Activity> under = host.screen;
        host.tap(details.findViewById(R.id.rename_item));
        RenameActivity screen = (RenameActivity) host.run(1000);
        EditText name = screen.findViewById(R.id.rename_et);
        name.setText("abcdefghijklmnopqrstuvwxyz012345"); // 32 bytes; typing over its selected end
        name.setSelection(26, 32);
        // Replacing the 6 selected characters (26 to 32) with the 4 of kids leaves 30, which is
        // under the limit, so the edit is kept.
        name.getText().replace(26, 32, "kids");
        assertEquals("abcdefghijklmnopqrstuvwxyzkids", name.getText().toString());
        name.setText("");
        name.setText("abcdefghijklmnopqrstuvwxyz0123456789"); // over 32 bytes: refused
        // A refused edit leaves the field as it was, which is why it is cleared before each check.
        assertEquals("", name.getText().toString());
        name.setText("kid\u00e9"); // a character outside the pattern: refused
        assertEquals("", name.getText().toString());
        // The Java literal holds a real backslash: the typing filter lets it through, but Done
        // shows has_special_char and the router's nickname stays empty.
        name.setText("kid\\tab");
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(1000);
        assertEquals(screen.getString(R.string.has_special_char), ShadowToast.getTextOfLatestToast());
        assertEquals("", host.server.router.device(DeviceDetailsTest.MAC).nickname);
        name.setText("kids-tab");
        host.tap(screen.findViewById(R.id.done_tv));
        host.run(1000);
        assertTrue(screen.isFinishing());
        assertEquals("kids-tab", host.server.router.device(DeviceDetailsTest.MAC).nickname);
        host.back(under);
        assertEquals("kids-tab", ((TextView) details.findViewById(R.id.device_name_tv)).getText().toString());
        details.finish();
        host.back(home);
        // The home page re-polls, and its describe table must show the new nickname beside
        // desktop-pc.
        host.run(8000);
        assertTrue(host.describe(), host.describe().contains("| desktop-pc | kids-tab |"));
    }
}
