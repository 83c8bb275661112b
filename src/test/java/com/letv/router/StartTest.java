/*
 * Runs two launches through Host. With no saved sign-in the app must land on LoginActivity with
 * its service started. With a saved sign-in and a server offering a newer version it must land on
 * HomePageActivity and show the update offer exactly once.
 */
package com.letv.router;

import android.widget.TextView;

import com.letv.router.activity.HomePageActivity;
import com.letv.router.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start from the launcher. */
@RunWith(HostRunner.class)
public class StartTest {
    @Test
    public void startsAtSignInWithTheService() throws Exception {
        Host host = new Host();
        assertTrue(host.launch(6000) instanceof LoginActivity);
        assertNotNull(host.service);
    }

    @Test
    public void savedSignInStartsAtHomeOfferingTheNewAppOnce() throws Exception {
        Host host = new Host();
        // The offer's title is built from appVersion, which is why the dialog looked for below
        // reads "1.1 is available".
        host.server.appVersionCode = 2;
        host.server.appVersion = "1.1";
        host.signIn();
        assertTrue(host.launch(8000) instanceof HomePageActivity);
        // Only dialogs still showing with that title are counted, so a duplicate offer would give
        // 2, which a check of the latest dialog alone would miss.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.title)
                instanceof TextView && ((TextView) d.findViewById(R.id.title)).getText().toString().equals("1.1 is available")).count());
    }
}
