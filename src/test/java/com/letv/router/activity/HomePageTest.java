package com.letv.router.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.router.Host;
import com.letv.router.HostRunner;
import com.letv.router.R;
import com.letv.router.config.Labels;
import com.letv.router.login.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J4: the home page kept fresh by the service's polling of the stand-in router. */
@RunWith(HostRunner.class)
public class HomePageTest {
    /** The device list as shown: name -> logo image view. */
    private static TreeMap<String, ImageView> devices(Activity home) {
        TreeMap<String, ImageView> shown = new TreeMap<>();
        ViewGroup list = home.findViewById(R.id.device_container);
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
        router.device("AC:BC:32:44:55:66").nickname = "Anna's phone";
        host.signIn();
        Activity home = host.launch(10000);
        assertTrue(home instanceof HomePageActivity);
        assertEquals(router.ssid, home.getActionBar().getTitle());
        int speed = router.connected(false).stream().mapToInt(d -> Integer.parseInt(d.downloadSpeed)).sum();
        assertEquals(String.valueOf(speed / 1024), ((TextView) home.findViewById(R.id.network_speed)).getText().toString());
        TreeMap<String, ImageView> shown = devices(home);
        assertEquals("[Anna's phone, desktop-pc]", shown.keySet().toString());
        assertSame(ImageCache.getInstance(home).getBitmapFromMemoryCache("http://router.scloud.example/logo/phone.png"),
                ((BitmapDrawable) shown.get("Anna's phone").getDrawable()).getBitmap());

        host.run(30000); // polling goes on
        router.devices.remove(router.device("00:1E:C9:11:22:33"));
        router.devices.add(new Router.Device("1", "F0:27:2D:00:00:01", "192.168.67.12", "laptop", 1024, 512));
        host.run(8000);
        assertEquals("[Anna's phone, laptop]", devices(home).keySet().toString());

        router.online = false;
        host.run(20000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.error_msg).getVisibility());
        assertEquals(home.getString(R.string.remote_offline), ((TextView) home.findViewById(R.id.error_msg)).getText().toString());
    }

    /** A device without a name is shown by the brand its logo's file names, even with no extension, and the list
     *  still shows when the storage holds no image cache. */
    @Test
    public void brandWithoutExtensionAndNoImageCache() throws Exception {
        Host host = new Host();
        Router router = host.server.router;
        host.server.logos.put("3C0754", "http://router.scloud.example/logo/laptop");
        File thumb = new File(Labels.rootDir + "cache", "thumb"); // a file where the image cache's folder goes
        File[] cached = thumb.listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) cached[i].delete();
        thumb.delete();
        thumb.getParentFile().mkdirs();
        assertTrue(thumb.createNewFile());
        List<Throwable> crashes = new ArrayList<>(); // what would end the app's process on a phone
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            host.signIn();
            Activity home = host.launch(10000);
            router.devices.add(new Router.Device("1", "3C:07:54:00:00:01", "192.168.67.12", "*", 1024, 512));
            host.run(8000); // it joins, and its logo is looked up
            router.devices.remove(router.device("00:1E:C9:11:22:33"));
            host.run(8000);
            assertEquals("[laptop, my-phone]", devices(home).keySet().toString());
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            thumb.delete();
        }
    }
}
