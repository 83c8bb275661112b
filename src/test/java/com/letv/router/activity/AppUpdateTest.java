/*
 * Drives the update check against a server whose offered version, note and APK bytes each test
 * sets. The first test goes from home's More item to MoreActivity, accepts the offer and waits for
 * the installer intent. It compares the saved file with the served bytes, then drops the server's
 * version to get the up-to-date message. The other tests check that a check with no answer gives
 * up without blocking sign-in, and that a check with no network leaves no loading dialog.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.config.Labels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update check (UpdateAppCheckTask): the home menu's red dot, More's check, the dialog and the APK download. */
@RunWith(HostRunner.class)
public class AppUpdateTest {
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        Host host = new Host();
        host.server.appVersionCode = 2;
        host.server.appVersion = "1.1";
        host.server.appNote = "Faster sign-in";
        host.server.apk = "stand-in apk 2".getBytes();
        host.signIn();
        HomePageActivity home = (HomePageActivity) host.open(new Intent(host.app(), HomePageActivity.class));
        host.run(1000);
        // After 1000 ms the check has answered, and the More menu item's icon must have been
        // created from option_menu_more.
        assertEquals(R.drawable.option_menu_more, shadowOf(home.moreMenuItem.getIcon()).getCreatedFromResId());

        host.tap(home.findViewById(home.moreMenuItem.getItemId()));
        // host.run returns the activity now in front, here the MoreActivity that the tap started.
        MoreActivity more = (MoreActivity) host.run(500);
        host.tap(more.findViewById(R.id.app_update_item));
        host.run(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.1 is available", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster sign-in", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        host.tap(offer.findViewById(R.id.positive_button));
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) { // not host.run: the installer's intent names no component
            // Each pass advances the main looper by 100 ms and sleeps 20 ms of real time so the
            // background download can progress; at most 100 passes bound the wait.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            install = shadowOf(host.app()).getNextStartedActivity();
        }
        // The download must be saved as RouterUpdate.apk under Labels.rootDir, and the installer
        // intent's data path must name that same file.
        File apk = new File(Labels.rootDir, "RouterUpdate.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(host.server.apk, Files.readAllBytes(apk.toPath()));

        // With a version code of 0 the server no longer offers a newer version, so the same tap
        // must now give the latest-version message instead of an offer.
        host.server.appVersionCode = 0;
        host.tap(more.findViewById(R.id.app_update_item));
        host.run(1000);
        assertEquals("This is the latest version.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void anUpdateCheckThatGetsNoAnswerGivesUpAndSignInGoesOn() throws Exception {
        Host host = new Host();
        // The server never answers the update check in this test.
        host.server.updateStalls = true;
        Activity login = host.launch(6000);
        ((TextView) login.findViewById(R.id.lv_name)).setText("tester");
        ((TextView) login.findViewById(R.id.lv_pwd)).setText("secret1");
        host.tap(login.findViewById(R.id.login_login_btn));
        Thread.sleep(16000); // the check waits 15 s for an answer
        // Despite the unanswered check, sign-in must have gone on to HomePageActivity within 3000
        // ms more.
        assertTrue(host.run(3000) instanceof HomePageActivity);
    }

    @Test
    public void checkWithoutNetworkLeavesNoWaitDialog() throws Exception {
        Host host = new Host();
        host.signIn();
        Activity more = host.open(new Intent(host.app(), MoreActivity.class));
        // Clearing the active network info makes the app see no connection at the moment of the
        // tap.
        shadowOf(host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.tap(more.findViewById(R.id.app_update_item));
        host.run(1000);
        // A loading dialog shown and then left behind would still be found under the tag
        // "LoadingDialog".
        assertNull(more.getFragmentManager().findFragmentByTag("LoadingDialog"));
    }
}
