/*
 * Covers binding by QR code in three ways. The first test draws the router id as a QR code into a
 * camera preview frame and feeds it to the real BarcodeCaptureActivity. It then enters the admin
 * password and expects the router bound to "tester", with no clear-text request carrying "sso_tk".
 * The second signs in an account with no bound router and expects home to bind the LAN router
 * once, with no toast on a later list refresh. The third uses scan, which skips the camera by
 * returning a result directly, to reach each error message.
 */
package com.letv.router.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.dialog.PopupDialog;
import com.letv.router.login.RouterBindManager;
import com.letv.router.qrcode.BarcodeCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a router from its scanned QR code. */
@RunWith(HostRunner.class)
public class BindRouterTest {
    @Test
    public void scannedRouterIsBoundAndHomeShows() throws Exception {
        Host host = new Host();
        String id = host.server.router.id;
        // Emptying boundTo leaves the router with no owner, so the scan leads to the password
        // prompt rather than to an owner error.
        host.server.boundTo.clear();
        host.signIn();
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity bind = host.open(new Intent(host.app(), BindRouterActivity.class));
        // The bind screen's controller is kept because host.screen moves to the capture activity;
        // host.back returns to this controller.
        ActivityController<? extends Activity> bindScreen = host.screen;
        host.tap(bind.findViewById(R.id.capture_btn));
        BarcodeCaptureActivity capture = (BarcodeCaptureActivity) host.run(100);
        // Calling surfaceCreated by hand opens the camera, which the capture activity keeps in the
        // "camera" field read below.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        BitMatrix code = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, 640, 480);
        // A YUV 4:2:0 frame has 1.5 bytes per pixel. The loop fills only the first 640*480 bytes,
        // the luminance plane, with 0 for set modules and 255 otherwise, leaving chroma at zero.
        // For example, i = 1283 is column 3 of row 2.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            frame[i] = code.get(i % 640, i / 640) ? 0 : (byte) 255;
        }
        shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).invokePreviewCallback(frame);
        // Decoding the frame must have finished the capture screen with its result.
        assertTrue(capture.isFinishing());
        host.back(bindScreen);
        host.run(3000);
        enterPassword(host, host.server.router.adminPwd);
        assertTrue(host.run(3000) instanceof HomePageActivity);
        assertEquals("tester", host.server.boundTo.get(id));
        // The assertion message lists every clear-text request, so a failure shows which one
        // carried the token.
        assertTrue(host.server.clearText.toString(), host.server.clearText.stream().noneMatch(uri -> uri.contains("sso_tk")));
    }

    @Test
    public void routerOnTheLanIsBoundFromHomeOnce() throws Exception {
        Host host = new Host();
        String id = host.server.router.id;
        host.server.boundTo.clear();
        // The new account owns no router in boundTo, so after sign-in home must find the LAN
        // router and ask for its password by itself.
        host.server.accounts.add(new StandIn.Account("newbie", "secret2", "10002", "Newbie"));
        Activity login = host.launch(6000);
        ((TextView) login.findViewById(R.id.lv_name)).setText("newbie");
        ((TextView) login.findViewById(R.id.lv_pwd)).setText("secret2");
        host.tap(login.findViewById(R.id.login_login_btn));
        assertTrue(host.run(4000) instanceof HomePageActivity);
        enterPassword(host, host.server.router.adminPwd);
        host.run(3000);
        assertEquals("newbie", host.server.boundTo.get(id));
        assertEquals(login.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The toast count was reset just before, so a second bind prompt or success toast on this
        // refresh would make the count nonzero.
        RouterBindManager.getInstance(host.app()).startRequestRouterList(); // a later refresh of the list, as a sign-in asks
        host.run(2000);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void badCodeOtherOwnerWrongPasswordAndOfflineRouter() throws Exception {
        Host host = new Host();
        String id = host.server.router.id;
        host.signIn();
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity bind = host.open(new Intent(host.app(), BindRouterActivity.class));
        ActivityController<? extends Activity> bindScreen = host.screen;
        // A text that is not a router id gives the id format error.
        scan(host, bindScreen, "WiFi-A1B2");
        assertEquals(bind.getString(R.string.router_id_format_error), message());

        host.server.accounts.add(new StandIn.Account("owner", "secret2", "10002", "Owner"));
        // With the router bound to another account, the message must name that owner's display
        // name, "Owner".
        host.server.boundTo.put(id, "owner");
        scan(host, bindScreen, id);
        assertEquals(bind.getString(R.string.bind_more_device_error, "Owner"), message());

        host.server.boundTo.clear();
        scan(host, bindScreen, id);
        // A wrong password must give the wrong-gateway toast and a new password dialog, whose tag
        // is again the input field. The router must stay unbound.
        PopupDialog first = enterPassword(host, "wrong");
        host.run(3000);
        assertEquals(bind.getString(R.string.input_wrong_gateway_toast), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(((PopupDialog) ShadowDialog.getLatestDialog()).getTag() instanceof EditText);
        assertNull(host.server.boundTo.get(id));

        // An offline router gives the offline message and swaps the capture section for the
        // offline one.
        host.server.router.online = false;
        scan(host, bindScreen, id);
        assertEquals(bind.getString(R.string.bind_offline_error), message());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.router_offline_rl).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.qrcode_capture_rl).getVisibility());
    }

    /** The user opens the scanner and it returns the given text. */
    private static void scan(Host host, ActivityController<? extends Activity> bind, String text) {
        // Instead of decoding a camera frame, the capture activity is given an OK result with the
        // text under "result" and finished. The bind screen is then resumed and run for 3000 ms so
        // it can query the server.
        host.tap(bind.get().findViewById(R.id.capture_btn));
        Activity capture = host.run(100);
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
        capture.finish();
        host.back(bind);
        host.run(3000);
    }

    private static PopupDialog enterPassword(Host host, String password) {
        // The password prompt must be the latest dialog and keeps its EditText as its tag, so the
        // caller must have just caused it to show.
        PopupDialog dialog = (PopupDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getTag()).setText(password);
        host.tap(dialog.findViewById(R.id.positive_button));
        return dialog;
    }

    private static String message() {
        // Bind errors appear in the message view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }
}
