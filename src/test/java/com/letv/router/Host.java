package com.letv.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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


import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: the stand-in servers, the service starts, the activity starts and the loopers. */
public class Host {
    public final StandIn server;
    public ServiceController<LetvRouterService> service;
    public ActivityController<? extends Activity> screen;
    private int startId;

    public Host() throws Exception {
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
        StandIn.Account account = server.accounts.get(0);
        PreferenceStore.setLoginName(app(), account.name);
        PreferenceStore.setAccountUid(app(), account.uid);
        PreferenceStore.setAccountToken(app(), account.token());
        RouterBindManager.getInstance(app()).setAccountName(server.router.id);
        RouterBindManager.getInstance(app()).setBindStatus(1);
        LoginStatusManager.getInstance(app()).setLoginStatus(LoginStatus.LOGIN_NORMAL);
    }

    /** Launches the manifest's launcher activity and runs the app for the given time. */
    public Activity launch(long millis) {
        screen = Robolectric.buildActivity(SplashActivity.class).setup();
        return run(millis);
    }

    /** Opens a screen with the given intent, as a start from the app would. */
    public Activity open(Intent intent) {
        screen = Robolectric.buildActivity(activityClass(intent), intent).setup();
        return run(500);
    }

    /** Runs the loopers for the given time of the app's clock, handing on each service and activity start. */
    public Activity run(long millis) {
        ShadowApplication shadowApp = shadowOf(app());
        for (long t = 0; t <= millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            sleep();
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(LetvRouterService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            if (shadowApp.getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                Activity current = screen.get();
                if (current.getClass().getName().equals(intent.getComponent().getClassName()) && !current.isFinishing()) {
                    screen.newIntent(intent);
                } else {
                    screen = Robolectric.buildActivity(activityClass(intent), intent).setup();
                }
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
            Thread.currentThread().interrupt();
        }
    }

    /** What the screen shows: the activity and its visible texts. */
    public String describe() {
        StringBuilder out = new StringBuilder(screen.get().getClass().getSimpleName());
        texts(screen.get().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a view as a finger does: down and up at its centre, dispatched to its parent; the click then runs. */
    public void tap(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        float x = (view.getLeft() + view.getRight()) / 2f, y = (view.getTop() + view.getBottom()) / 2f;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            parent.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Goes back to an earlier screen as Android does when the current one has finished, handing it the result. */
    public Activity back(ActivityController<? extends Activity> to) {
        Activity from = screen.get();
        shadowOf(to.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        screen = to;
        return run(500);
    }
}
