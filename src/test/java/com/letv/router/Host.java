/*
 * Drives the app under Robolectric in the order the system would. It starts the server, writes
 * saved sign-in state and keeps its own task stack of ActivityControllers plus a set of stopped
 * ones, so lifecycle calls arrive in Android's order. run is the clock: each 100 ms step idles the
 * main looper, gives background threads time, draws a frame and then turns queued service and
 * activity starts into real ones through start and show. Tests read the screen with describe and
 * act with tap, pressBack and back. After each show, screen is the top of stack, which runs oldest
 * first.
 */
package com.letv.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.router.activity.SplashActivity;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.login.LoginStatus;
import com.letv.router.login.LoginStatusManager;
import com.letv.router.login.RouterBindManager;
import com.letv.router.service.LetvRouterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: the stand-in servers, the service starts, the activity stack and the loopers. */
public class Host {
    public final StandIn server;
    /**
     * Created on the first queued start and kept across later ones, which reach it as
     * onStartCommand with rising start ids; a stop request destroys it and clears the field.
     */
    public ServiceController<LetvRouterService> service;
    public ActivityController<? extends Activity> screen;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>(); // the task, top last
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>(); // covered: paused and stopped
    /**
     * Counter behind the start ids, so successive startCommand calls get 1, 2, 3 and so on.
     */
    private int startId;

    public Host() throws Exception {
        // These JSSE properties are read when the default trust store first loads, so they only
        // take effect if set before that; the default trust managers then validate against the
        // server's store.
        System.setProperty("javax.net.ssl.trustStore", StandIn.TRUST_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", StandIn.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", StandIn.STORE_TYPE);
        server = StandIn.start();
        server.reset();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what a sign-in of the stand-in's account with its bound router leaves behind, as a saved sign-in. */
    public void signIn() {
        // The first account is the one signed in, together with the server's router as the bound
        // device.
        StandIn.Account account = server.accounts.get(0);
        PreferenceStore.setLoginName(app(), account.name);
        PreferenceStore.setAccountUid(app(), account.uid);
        PreferenceStore.setAccountToken(app(), account.token());
        RouterBindManager.getInstance(app()).setCurrentDeviceId(server.router.id);
        RouterBindManager.getInstance(app()).setBindStatus(1);
        LoginStatusManager.getInstance(app()).setLoginStatus(LoginStatus.LOGIN_NORMAL);
    }

    /** Launches the manifest's launcher activity and runs the app for the given time. */
    public Activity launch(long millis) {
        // No returning action is passed because the new controller is not yet in the stack, so
        // show sets it up instead.
        show(Robolectric.buildActivity(SplashActivity.class), null);
        return run(millis);
    }

    /** Opens a screen with the given intent, as a start from the app would. */
    public Activity open(Intent intent) {
        start(intent);
        // 500 ms lets the new screen settle and handles any starts it queues.
        return run(500);
    }

    /** Starts an activity as Android does: a singleTask one already in the task comes back with the intent, and the
     *  screens above it finish; any other is a new screen on top. */
    private void start(Intent sent) {
        // Matching and launching use the copy, so the screen sees only what survives parcelling.
        Intent intent = delivered(sent);
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            // The loop keeps the last match, the instance nearest the top, and skips screens that
            // are finishing.
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing()) {
                existing = c;
            }
        }
        // Example: with stack [Splash, Main, Detail] and a singleTask Main, Detail is marked
        // finishing, Main restarts, gets newIntent and resumes, then show destroys Detail.
        if (existing != null && launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            ActivityController<? extends Activity> found = existing;
            finishAbove(found);
            show(found, () -> found.newIntent(intent));
        } else {
            // Otherwise even a screen already in the task gets a second instance, as the standard
            // launch mode does.
            show(Robolectric.buildActivity(activityClass(intent), intent), null);
        }
    }

    /** The intent as a started screen gets it from the system: a copy, its extras parcelled across. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds so that reading starts at the first written byte.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel is recycled even if reading throws.
            parcel.recycle();
        }
    }

    /** Puts a screen on top: the one on top pauses; the screen is set up, or, when it is in the task already, starts
     *  again, gets what it returns for and resumes; then the covered one stops and the finished ones are destroyed. */
    private void show(ActivityController<? extends Activity> next, Runnable returning) {
        ActivityController<? extends Activity> under = screen;
        // covers: a different, running screen is on top; it pauses now and stops after the next
        // one shows. under == next: the same screen gets a new intent, so it pauses and resumes
        // around it without stopping.
        boolean covers = under != null && under != next && !stopped.contains(under);
        if (covers || under == next) under.pause();
        if (stack.contains(next)) {
            // A stopped screen restarts before its result or intent arrives and then resumes, as a
            // returning screen does.
            if (stopped.remove(next)) next.restart();
            returning.run();
            next.resume();
        } else {
            // setup runs create, start, post-create, resume and visible on a new screen.
            next.setup();
            stack.add(next);
        }
        if (covers) {
            under.stop();
            stopped.add(under);
        }
        screen = next;
        // Iterates over a copy because entries are removed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing() && c != screen) {
                // A finished screen that is not already stopped is paused and stopped before
                // destroy, so each lifecycle step runs once.
                if (!stopped.remove(c)) c.pause().stop();
                c.destroy();
                stack.remove(c);
            }
        }
    }

    private void finishAbove(ActivityController<? extends Activity> to) {
        // Marks every screen above the target as finishing; show destroys them once the target is
        // on top.
        for (int i = stack.indexOf(to) + 1; i < stack.size(); i++) {
            stack.get(i).get().finish();
        }
    }

    private int launchMode(Intent intent) {
        try {
            // Reads the manifest launch mode of the target activity.
            return app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One 360x640 bitmap reused for every step's draw; its pixels are never read.
     */
    private final Canvas frame = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));

    /** Runs the loopers for the given time of the app's clock, handing on each service and activity start. */
    public Activity run(long millis) {
        ShadowApplication shadowApp = shadowOf(app());
        // Example: run(500) makes six steps, at t = 0, 100, ..., 500, so 600 ms of looper time
        // pass.
        for (long t = 0; t <= millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The real 20 ms pause gives background threads time to post their results, which the
            // second idle then runs.
            sleep();
            ShadowLooper.idleMainLooper();
            screen.get().getWindow().getDecorView().draw(frame); // a frame shows, and a scroll or animation moves on
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                // Only one service instance exists; later starts reach it with their own intent.
                if (service == null) {
                    service = Robolectric.buildService(LetvRouterService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // One queued stop per step destroys the service, whatever start ids it has seen.
            if (shadowApp.getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
            }
            // Each queued activity start goes through start, getting the same stack handling as
            // open.
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                start(intent);
            }
        }
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** The live threads whose names begin with the given text. */
    public static Set<Thread> threads(String name) {
        Set<Thread> out = new HashSet<>();
        // Scans every live thread in the JVM, matching by name prefix.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith(name)) out.add(t);
        return out;
    }

    /** What the screen shows: the activity and its visible texts. */
    public String describe() {
        StringBuilder out = new StringBuilder(screen.get().getClass().getSimpleName());
        texts(screen.get().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing and each other text follows " | ", for example "MainActivity |
        // Devices | 3".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a view as a finger does: down and up at its centre on the screen, dispatched from its window's root, so a
     *  view that does not show takes no tap; the click then runs. */
    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a 100x40 view at (20, 300) in its window is tapped at (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Both events have down time and event time 0 and meta state 0.
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // the press shows for its moment, as a list row's does before its click
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Presses the Back key as a user does: down and up, dispatched to the screen. */
    public void pressBack(Activity activity) {
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            // Going through dispatchKeyEvent lets the focused view or the activity's Back handling
            // take it as a real key would.
            activity.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        }
        // Runs what the key posted, such as a finish, without advancing the clock.
        ShadowLooper.idleMainLooper();
    }

    /** Goes back to an earlier screen as Android does when the current one has finished: the screens above it
     *  finish, and it starts again, gets the result and resumes. */
    public Activity back(ActivityController<? extends Activity> to) {
        Activity from = screen.get();
        // Example: with stack [Main, Detail] and a finished Detail, back(Main) restarts Main,
        // delivers Detail's result code and intent matched by Detail's own starting intent,
        // resumes Main and destroys Detail.
        finishAbove(to);
        show(to, () -> shadowOf(to.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent()));
        return run(500);
    }
}
