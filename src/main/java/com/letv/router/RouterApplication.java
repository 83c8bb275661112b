/*
 * Keeps a list of registered activities and a static application context, and shuts the app down
 * on request. onCreate prepares the log file writer and the initializer, then starts the router
 * service. exitApp finishes the registered activities and stops that service. It then resets login
 * state, flushes the log and image cache, and broadcasts an exit action. An activity is only
 * reached by exitApp if it was registered with addActivity.
 */
package com.letv.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.letv.router.cache.AppInitializer;
import com.letv.router.cache.LogFileWriter;
import com.letv.router.cache.RouterLog;
import com.letv.router.login.ImageCache;
import com.letv.router.login.LoginStatusManager;
import com.letv.router.service.LetvRouterService;

import java.util.LinkedList;
import java.util.List;

/**
 * 
* ClassName: RouterApplication 
* Description: application for this app 
 */
public class RouterApplication extends Application {
	
	/**
	 * Entries are removed only by exitApp, so each added activity stays referenced until the app
	 * exits.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
    public static Context appContext;
	
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

    public void exitApp() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                RouterLog.debug("RouterApplication", "activity is " + activity.getLocalClassName());
                activity.finish();
            }
        }
        activities.clear();

        stopRouterService();
        LoginStatusManager.getInstance(appContext).resetInstance();
        LogFileWriter.getInstance().flush();
        ImageCache.getInstance(appContext).flushCache();
        sendBroadcast(new Intent("com.letv.router.EXIT_ACTION"));
    }

    private void stopRouterService() {
        Intent serviceIntent = new Intent(getApplicationContext(), LetvRouterService.class);
        stopService(serviceIntent);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		
		LogFileWriter.getInstance(getApplicationContext());
		AppInitializer.init();
		RouterLog.debug("RouterApplication", "onCreate");
		Intent serviceIntent = new Intent(getApplicationContext(), LetvRouterService.class);
		startService(serviceIntent);
        // This is assigned last, so appContext is still null while the calls above run.
        appContext = RouterApplication.this;
	}
}
