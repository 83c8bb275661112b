/*
 * Checks the home page against host.server.router while the app's service polls the router in the
 * background. Time passes only through host.run, so each wait gives the polling room to reach the
 * router and update the screen. The first test signs in away from the LAN and follows a device
 * leaving, another joining and the router going offline. The second drags a finger around the ring
 * menu, the third restarts polling and counts poll threads, and the fourth breaks the image cache
 * folder while watching for uncaught exceptions. devices reads the shown list, and at computes
 * points on the ring.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.config.Labels;
import com.letv.router.login.ImageCache;
import com.letv.router.service.LetvRouterService;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home page kept fresh by the service's polling of the stand-in router. */
@RunWith(HostRunner.class)
public class HomePageTest {
    /** The device list as shown: name -> logo image view. */
    private static TreeMap<String, ImageView> devices(Activity home) {
        // A TreeMap sorts rows by name, so the key set's string is the same whatever order the
        // rows were added in; two rows with one name would leave only the last.
        TreeMap<String, ImageView> shown = new TreeMap<>();
        ViewGroup list = home.findViewById(R.id.device_container);
        // Child 0 of the container is skipped, and only children from index 1 on are read as
        // device rows.
        for (int i = 1; i < list.getChildCount(); i++) {
            View device = list.getChildAt(i);
            shown.put(((TextView) device.findViewById(R.id.device_name)).getText().toString(), device.findViewById(R.id.logo_iv));
        }
        return shown;
    }

    @Test
    public void pollingFillsAndFollowsTheRouter() throws Exception {
        Host host = new Host();
        Router router = host.server.router;
        router.onLan = false; // away from home: only the cloud reaches the router
        // Giving one device a nickname makes its row show that nickname rather than the device's
        // own name.
        router.device("AC:BC:32:44:55:66").nickname = "Anna's phone";
        host.signIn();
        Activity home = host.launch(10000);
        assertTrue(home instanceof HomePageActivity);
        assertEquals(router.ssid, home.getActionBar().getTitle());
        // The expected figure is the sum of the connected devices' download speeds, parsed as
        // integers, then integer-divided by 1024; for example 1536 + 512 = 2048 is shown as "2".
        int speed = router.connected(false).stream().mapToInt(d -> Integer.parseInt(d.downloadSpeed)).sum();
        assertEquals(String.valueOf(speed / 1024), ((TextView) home.findViewById(R.id.network_speed)).getText().toString());
        TreeMap<String, ImageView> shown = devices(home);
        assertEquals("[Anna's phone, desktop-pc]", shown.keySet().toString());
        // assertSame proves the row draws the very bitmap held in the image cache's memory under
        // that logo address, not a second decoded copy.
        assertSame(ImageCache.getInstance(home).getBitmapFromMemoryCache("http://router.scloud.example/logo/phone.png"),
                ((BitmapDrawable) shown.get("Anna's phone").getDrawable()).getBitmap());

        // Running another 30 s before changing the router shows the polling keeps going after the
        // first fill.
        host.run(30000); // polling goes on
        router.devices.remove(router.device("00:1E:C9:11:22:33"));
        router.devices.add(new Router.Device("1", "F0:27:2D:00:00:01", "192.168.67.12", "laptop", 1024, 512));
        host.run(8000);
        assertEquals("[Anna's phone, laptop]", devices(home).keySet().toString());

        // With the router offline, 20 s of polling are enough for the home page to show its
        // remote_offline error.
        router.online = false;
        host.run(20000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.error_msg).getVisibility());
        assertEquals(home.getString(R.string.remote_offline), ((TextView) home.findViewById(R.id.error_msg)).getText().toString());
    }

    @Test
    public void ringFollowsTheFingerAroundItsCentre() throws Exception {
        Host host = new Host();
        host.signIn();
        HomePageActivity home = (HomePageActivity) host.launch(8000);
        host.tap(home.findViewById(R.id.router));
        // The wait lets the ring lay out, so the widths and positions read next are real.
        host.run(1000);
        ViewGroup panel = home.findViewById(R.id.roundel_panel), ring = home.findViewById(R.id.main_circle_layout);
        View first = home.findViewById(R.id.fast_set); // the top item, at 270 degrees
        // r is the top item's distance from the ring's centre, taken as the centre's y minus the
        // item's centre y, which works because the top item sits straight above the centre.
        float cx = ring.getWidth() / 2f, cy = ring.getHeight() / 2f, r = cy - (first.getTop() + first.getBottom()) / 2f;
        // the finger goes down on the ring between the top item and the next, and turns it a quarter clockwise
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at(cx, r, 300, true), at(cy, r, 300, false), 0));
        // Moving in 5-degree steps keeps each change of angle small, so the panel follows the turn
        // step by step.
        for (int a = 305; a <= 390; a += 5) {
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at(cx, r, a, true), at(cy, r, a, false), 0));
        }
        // The 2-pixel tolerance covers view positions being rounded to whole pixels.
        assertEquals(at(cx, r, 0, true), (first.getLeft() + first.getRight()) / 2f, 2); // the top item went with it
        assertEquals(at(cy, r, 0, false), (first.getTop() + first.getBottom()) / 2f, 2);
        // The finger lifts at 390 degrees, 30 degrees past the right side, which is where no item
        // lies.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at(cx, r, 390, true), at(cy, r, 390, false), 0));
        host.run(1000);
        assertFalse(((com.letv.router.view.RoundelPanel) panel).isShown()); // a release off the items closes the ring
    }

    /** A point on the ring at the given angle, clockwise from the right as the screen's y grows down. */
    private static float at(float centre, float radius, int degrees, boolean x) {
        // Cos gives x and sin gives y. Because y grows downward, 90 degrees is below the centre
        // and 270 above it; for example centre 100, radius 50 and 270 degrees give y = 100 − 50 =
        // 50.
        return (float) (centre + radius * (x ? Math.cos(Math.toRadians(degrees)) : Math.sin(Math.toRadians(degrees))));
    }

    @Test
    public void aSecondStartOfPollingKeepsOnePollThread() throws Exception {
        Host host = new Host();
        host.signIn();
        assertTrue(host.launch(6000) instanceof HomePageActivity);
        // Counts the threads named RouterInfoGetService_HandlerThread after the first launch has
        // started polling.
        int threads = Host.threads("RouterInfoGetService_HandlerThread").size();
        // The start_get extra starts polling again, and the unchanged count shows the second start
        // reuses the running thread rather than adding one.
        host.app().startService(new Intent(host.app(), LetvRouterService.class).putExtra("start_get", true));
        host.run(1000);
        assertEquals(threads, Host.threads("RouterInfoGetService_HandlerThread").size());
    }

    /** A device without a name is shown by the brand its logo's file names, even with no extension, and the list
     *  still shows when the storage holds no image cache. */
    @Test
    public void brandWithoutExtensionAndNoImageCache() throws Exception {
        Host host = new Host();
        Router router = host.server.router;
        // The logo address registered for prefix 3C0754 has no file extension, and the new
        // device's MAC starts with that prefix.
        host.server.logos.put("3C0754", "http://router.scloud.example/logo/laptop");
        // Any leftover folder at the cache path is emptied and deleted, then a plain file is
        // created in its place, so the image cache cannot use it.
        File thumb = new File(Labels.rootDir + "cache", "thumb"); // a file where the image cache's folder goes
        File[] cached = thumb.listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) cached[i].delete();
        thumb.delete();
        thumb.getParentFile().mkdirs();
        assertTrue(thumb.createNewFile());
        // Until finally restores the previous handler, a default uncaught-exception handler
        // collects throwables from any thread instead of ending the run.
        List<Throwable> crashes = new ArrayList<>(); // what would end the app's process on a phone
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            host.signIn();
            Activity home = host.launch(10000);
            // The device joins with "*" as its name, and the list is expected to show "laptop"
            // instead, matching the end of its logo address.
            router.devices.add(new Router.Device("1", "3C:07:54:00:00:01", "192.168.67.12", "*", 1024, 512));
            host.run(8000); // it joins, and its logo is looked up
            // Removing the other device forces another list refresh, after which the laptop row
            // must show its brand.
            router.devices.remove(router.device("00:1E:C9:11:22:33"));
            host.run(8000);
            assertEquals("[laptop, my-phone]", devices(home).keySet().toString());
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            // The plain file is removed so later tests do not find it where the cache folder goes.
            thumb.delete();
        }
    }
}
