/*
 * Runs as a started Android service that watches connectivity, signs the stored account in, drives
 * a router firmware upgrade on a background thread and launches an app update check. Each
 * connectivity change is rebroadcast with the current network type. On types 1 or 2 the saved
 * credentials trigger one login per service instance, while a start intent with the checkaccount
 * extra forces a login every time. Login results come back through the RequestListener callbacks
 * under request code 3001. A status other than 1 is broadcast as unauthorized, and a status of 1
 * on success saves the device and reloads the device list. The upgrade path builds a notification,
 * a HandlerThread and a RouterUpgradeHandler once and then posts a start message;
 * updateUpgradeNotification shows the outcome and tears those down, so a later upgrade rebuilds
 * them.
 */
package com.letv.router.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.letv.router.R;
import com.letv.router.activity.UpgradeDoActivity;
import com.letv.router.manager.DeviceManager;
import com.letv.router.manager.LoginManager;
import com.letv.router.network.LoginClient;
import com.letv.router.network.NetworkTypeUtils;
import com.letv.router.network.RequestListener;
import com.letv.router.network.RouterUpgradeHandler;
import com.letv.router.task.UpdateCheckTask;
import com.letv.router.entity.RemouteDevice;
import com.letv.router.entity.RouterUpgradeStatus;
import com.letv.router.entity.UpdateData;
import com.letv.router.util.AccountUtils;
import com.letv.router.util.ErrorCodeUtils;
import com.letv.router.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService extends Service implements RequestListener
{
    LoginManager routerListManager = null;

    /**
     * Cached account name, reloaded from AccountUtils in onCreate, on connectivity types 1 and 2
     * and on checkaccount commands; onRequestSuccess reads this field rather than the login
     * arguments when saving the device.
     */
    private String username;

    private String password;

    /**
     * Static reference to the service, set in onCreate and again on every start command; it is the
     * context handed to DeviceManager.
     */
    private static Context appContext;

    DeviceManager deviceManager;

    /**
     * Set to true before the first connectivity-triggered login and never cleared, so later
     * connectivity changes in the same service instance do not log in again, even if that first
     * login failed.
     */
    private boolean loginAttempted = false;

    /**
     * Registered in onCreate for the connectivity and router-list actions and unregistered in
     * onDestroy; it is constructed with this service.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
            this);
    /**
     * Rebroadcasts the current network type, read from the application context, as the netType
     * extra, then for types 1 and 2 reloads the stored credentials; every other type only produces
     * the broadcast.
     */
    private void handleConnectivityChange(Context context, Intent intent)
    {
        int networkType = NetworkTypeUtils
                .getNetworkType(getApplicationContext());

        Intent networkBroadcast = new Intent("com.letv.router.NETWORK_CHANGE");
        networkBroadcast.putExtra("netType", networkType);
        context.sendBroadcast(networkBroadcast);

        switch (networkType)
        {
        case 1:
        case 2:
            username = AccountUtils.getUsername(getApplicationContext());
            password = AccountUtils.getPassword(getApplicationContext());

            // Both values must be non-empty, so a device with no saved account never starts a
            // login here and loginAttempted stays false.
            if (!loginAttempted && !TextUtils.isEmpty(username)
                    && !TextUtils.isEmpty(password))
            {
                Logger.debug("NetworkService",
                        "handleConnectivityAction first time, attemptLoginToken");

                loginAttempted = true;

                attemptLoginToken(username, password);
            }
            break;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger.debug("NetworkService", "onCreate");
        // Both actions share one filter and so arrive at the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.letv.router.ACTION_ROUTER_LIST");
        this.registerReceiver(connectivityReceiver, filter);

        appContext = this;
        this.username = AccountUtils.getUsername(getApplicationContext());
        this.password = AccountUtils.getPassword(getApplicationContext());

        deviceManager = DeviceManager.getInstance(appContext);

        routerListManager = LoginManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The receiver registered in onCreate is unregistered here, and any upgrade thread still
        // running has its looper quit by the release call.
        unregisterReceiver(connectivityReceiver);
        releaseUpgradeResources();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        appContext = this;
        Logger.debug("NetworkService", "onStartCommand, startId="
                + startId);

        // Only the first matching boolean extra is acted on, in the order checkaccount,
        // upgradecommand, updateapp, and a null intent does nothing. The checkaccount path ignores
        // loginAttempted and logs in every time it is requested, as long as both credentials are
        // non-empty.
        if (intent != null
                && intent.getBooleanExtra("checkaccount", false))
        {
            this.username = AccountUtils.getUsername(getApplicationContext());
            this.password = AccountUtils.getPassword(getApplicationContext());

            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
            {
                attemptLoginToken(username, password);
            }
        } else if (intent != null
                && intent.getBooleanExtra("upgradecommand", false))
        {
            startUpgrade(getApplicationContext(), intent);
        } else if (intent != null
                && intent.getBooleanExtra("updateapp", false))
        {
            startUpdateCheck(getApplicationContext());
        }

        // The return value is whatever the base Service returns, which decides the restart
        // behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This service is passed as the listener, so the result arrives in onRequestSuccess or
     * onRequestError.
     */
    public void attemptLoginToken(String username, String password)
    {
        Logger.debug("NetworkService", "attemptLoginToken, username="
                + username);

        final LoginClient loginClient = LoginClient
                .getInstance(getApplicationContext());

        loginClient.login(username, password, this);
    }

    @Override
    public void onRequestBegin(int requestCode)
    {

    }

    @Override
    public void onRequestSuccess(int requestCode, String response)
    {
        Logger.debug("NetworkService", "onRequestSuccess ---> data:"
                + response);

        // Only request code 3001 is handled; any other code is just logged.
        switch (requestCode)
        {
        case 3001:
            Logger.debug("NetworkService",
                    "onRequestSuccess ---> requestCode:USER_TOKEN_LOGIN_CODE");
            // A null or blank body is ignored.
            if (response != null && response.trim().length() >= 1)
            {
                try
                {
                    JSONObject tokenLoginResponse = new JSONObject(response);

                    Logger.debug("NetworkService",
                            "onRequestSuccess ---> tokenLoginResponse:"
                                    + tokenLoginResponse.toString());

                    // get throws JSONException when status is absent; the catch below logs it and
                    // nothing else happens.
                    int curSts = ((Integer) tokenLoginResponse.get("status"))
                            .intValue();

                    // Any status other than 1 is broadcast as unauthorized; for example, status 0
                    // sends ACTION_TOKEN_UNAUTHORIZED and saves nothing.
                    if (curSts != 1)
                    {
                        Intent broadcast = new Intent(
                                "com.letv.router.ACTION_TOKEN_UNAUTHORIZED");

                        sendBroadcast(broadcast);
                    }

                    else
                    {
                        // Saves the cached fields, not the arguments given to attemptLoginToken;
                        // both call sites set the fields just before calling it.
                        RemouteDevice device = new RemouteDevice(this.username,
                                password, true);

                        AccountUtils.saveDevice(device);

                        deviceManager.loadDevices();
                    }
                } catch (JSONException e)
                {
                    Logger.error("NetworkService", e.toString());
                }
            }
            break;
        }
    }

    /**
     * The error message is parsed as a JSON body with the same status field. Only the unauthorized
     * broadcast can come from here; a status of 1 in an error does nothing.
     */
    @Override
    public void onRequestError(int requestCode, int responseCode, int status, String errmsg)
    {
        Logger.debug("NetworkService", "onRequestError ---> errmsg:"
                + errmsg);
        switch (requestCode)
        {
        case 3001:
            if (errmsg != null && errmsg.trim().length() >= 1)
            {
                try
                {
                    JSONObject tokenLoginResponse = new JSONObject(errmsg);

                    Logger.debug("NetworkService",
                            "onRequestError ---> tokenLoginResponse:"
                                    + tokenLoginResponse.toString());

                    int curSts = ((Integer) tokenLoginResponse.get("status"))
                            .intValue();

                    if (curSts != 1)
                    {
                        Intent broadcast = new Intent(
                                "com.letv.router.ACTION_TOKEN_UNAUTHORIZED");

                        sendBroadcast(broadcast);
                    }
                } catch (JSONException e)
                {
                    Logger.error("NetworkService", e.toString());
                }
            }
            break;
        }
    }

    @Override
    public void onRequestProgress(int progress)
    {

    }

    /*****************************************************************
     *Below codes are added for upgrading.
     *****************************************************************/
    int upgradeProgress = 0;
    /**
     * retryCount and startTime, like upgradeProgress above, are reset to zero by every
     * startUpgrade call.
     */
    int retryCount = 0;
    long startTime = 0;
    private boolean needStartUpgrade;

    RouterUpgradeStatus upgradeStatus;

    private HandlerThread upgradeThread;
    /**
     * The worker thread, its handler and the main-looper message handler exist only between
     * startUpgrade and releaseUpgradeResources; a null upgradeHandler is what makes startUpgrade
     * build them again.
     */
    private RouterUpgradeHandler upgradeHandler;
    private Context upgradeContext;

    private UpgradeMessageHandler messageHandler;

    /**
     * Built once per upgrade; updateUpgradeNotification edits remoteViews and reposts notification
     * under UpgradeDoActivity.NOTIFICATION_ID.
     */
    Notification notification;
    NotificationManager notificationManager;
    RemoteViews remoteViews;

    /*****************************************************************
     *Below codes added for upgrading end.
     *****************************************************************/
    private void startUpgrade(Context context, Intent intent)
    {
        // The extra defaults to true, so an intent without it posts message 1019, while passing
        // false posts 1018 instead.
        needStartUpgrade = intent.getBooleanExtra(
                "needstartrouterupgrade", true);
        upgradeContext = context;
        upgradeProgress = 0;
        retryCount = 0;
        startTime = 0;
        // Resources are built only when no upgrade handler exists, so a repeated upgrade command
        // reuses the running thread and notification and only posts another start message.
        if (upgradeHandler == null)
        {
            notification = buildUpgradeNotification(this);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager
                    .notify(UpgradeDoActivity.NOTIFICATION_ID, notification);

            // The message handler runs on the main looper and is given to the upgrade handler,
            // whose own looper belongs to the worker thread.
            messageHandler = new UpgradeMessageHandler(this,
                    Looper.getMainLooper());
            upgradeThread = new HandlerThread("NetworkService_HandlerThread");
            upgradeThread.start();
            upgradeHandler = new RouterUpgradeHandler(upgradeContext,
                    upgradeThread.getLooper(), messageHandler);
        }
        if (!needStartUpgrade)
        {
            sendUpgradeMessage(1018, 0);
        } else
        {
            sendUpgradeMessage(1019, 0);
        }
    }

    /**
     * Requires upgradeHandler to exist; startUpgrade is the only caller and creates it first. The
     * delay is in milliseconds, and both calls pass zero.
     */
    private void sendUpgradeMessage(int requestCode, int delay)
    {
        Logger.debug("NetworkService",
                "Router upgrade: RequestCode is: " + requestCode);
        upgradeHandler.sendEmptyMessageDelayed(requestCode, delay);
    }

    /***************************************************************************
     * Send broadcast for upgrade progress bar the following broadcasts are sent
     * at different status, like upgrading, upgrade fail ect.
     */
    private void sendUpgradeBroadcast(String statusType, int statusData)
    {
        // Each broadcast carries a single extra whose key is statusType.
        Intent broadcast = new Intent("com.letv.router.routerupgradebroadcastreceiver");
        broadcast.putExtra(statusType, statusData);
        sendBroadcast(broadcast);
    }

    private void sendUpgradeBroadcast(String statusType, Parcelable statusData)
    {
        Intent broadcast = new Intent("com.letv.router.routerupgradebroadcastreceiver");
        broadcast.putExtra(statusType, statusData);
        sendBroadcast(broadcast);
    }

    /***************************************************************************
     * Update the information on notification bar when upgrade is finished in
     * service
     */
    final void updateUpgradeNotification(int statusCode)
    {
        // Per the log messages, 106 means success, 103 a reconnect timeout, 101 a reconnect
        // failure and 107 a failure. The upgrade is over, so the outcome can be swiped away.
        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        // Codes 106, 103, 101 and 107 each hide the progress layout, show the result layout with a
        // matching string and repost under the same ID; only the text differs between them.
        switch (statusCode)
        {
        case 106:
            Logger.debug("NetworkService",
                    "Router upgrade: Successful.");
            remoteViews.setViewVisibility(R.id.noti_upgrading_rl,
                    android.view.View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.noti_upgraded_rl,
                    android.view.View.VISIBLE);
            remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources()
                    .getString(R.string.upgrade_success));
            // Assigning contentView again makes the reposted notification use the edited views.
            notification.contentView = remoteViews;

            notificationManager.notify(UpgradeDoActivity.NOTIFICATION_ID,
                    notification);
            break;
        case 103:
            Logger.debug("NetworkService",
                    "Router upgreade: Router reconnect time out.");
            remoteViews.setViewVisibility(R.id.noti_upgrading_rl,
                    android.view.View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.noti_upgraded_rl,
                    android.view.View.VISIBLE);
            remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources()
                    .getString(R.string.upgrade_time_out));
            notification.contentView = remoteViews;

            notificationManager.notify(UpgradeDoActivity.NOTIFICATION_ID,
                    notification);
            break;
        case 101:
            Logger.debug("NetworkService",
                    "Router upgrade: Upgrade reconnect fail.");
            remoteViews.setViewVisibility(R.id.noti_upgrading_rl,
                    android.view.View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.noti_upgraded_rl,
                    android.view.View.VISIBLE);
            remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources()
                    .getString(R.string.upgrade_reconnect_fail));
            notification.contentView = remoteViews;

            notificationManager.notify(UpgradeDoActivity.NOTIFICATION_ID,
                    notification);
            break;
        case 107:
            Logger.debug("NetworkService",
                    "Router upgrade: Fail.");
            remoteViews.setViewVisibility(R.id.noti_upgrading_rl,
                    android.view.View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.noti_upgraded_rl,
                    android.view.View.VISIBLE);
            remoteViews.setTextViewText(R.id.noti_upgraded_tv, getResources()
                    .getString(R.string.upgrade_fail));
            notification.contentView = remoteViews;

            notificationManager.notify(UpgradeDoActivity.NOTIFICATION_ID,
                    notification);
            break;
        default:
            // An unlisted code has no outcome to show, so the notification is cancelled.
            notificationManager.cancel(UpgradeDoActivity.NOTIFICATION_ID);
            break;
        }

        // Runs after every code, the cancel path included, so the worker thread stops once any
        // outcome is handled and the next startUpgrade builds everything again.
        releaseUpgradeResources();
    }

    /**
     * Removes pending upgrade messages, releases the upgrade handler and stops
     * its thread.
     */
    private void releaseUpgradeResources()
    {
        // Each step checks for null, so a call from onDestroy when no upgrade ran, or a second
        // call, does nothing.
        if (messageHandler != null)
        {
            // Queued messages with codes 1018, 1016, 102, 101 and 103 are removed from the
            // main-looper handler before it is dropped; only these five codes are removed.
            messageHandler
                    .removeMessages(1018);
            messageHandler
                    .removeMessages(1016);
            messageHandler
                    .removeMessages(102);
            messageHandler
                    .removeMessages(101);
            messageHandler.removeMessages(103);
            messageHandler = null;
        }

        if (upgradeHandler != null)
        {
            upgradeHandler.release();
            upgradeHandler = null;
        }
        if (upgradeThread != null)
        {
            // Quitting the looper ends the thread's loop, and join waits at most 500 ms, so
            // teardown does not block longer than that.
            upgradeThread.getLooper().quit();
            try
            {
                upgradeThread.join(500);
            } catch (InterruptedException e)
            {
                // An interruption is logged, and the thread reference is still cleared below.
                Logger.logException("NetworkService", e);
            }
            upgradeThread = null;
        }
    }

    private Notification buildUpgradeNotification(Context context)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        // Kept in a field because updateUpgradeNotification edits these same views later.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_upgrade_router);
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.icon);
        // The same ID is reposted on each status change, and this setting makes it alert only the
        // first time.
        builder.setOnlyAlertOnce(true);

        // content intent
        Intent intent = new Intent(context, UpgradeDoActivity.class);
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking another;
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        // build and return result
        Notification ntf = builder.build();
        // Marked ongoing so it stays in the shade while the upgrade runs.
        ntf.flags |= Notification.FLAG_ONGOING_EVENT;
        return ntf;
    }

    UpdateData updateData;
    private UpdateCheckTask updateCheckTask;
    private UpdateHandler updateHandler;

    /**
     * A new UpdateHandler on the main looper is made on every call, even when no check runs; the
     * task runs only when isUpdateAvailable returns true.
     */
    private void startUpdateCheck(Context context)
    {
        updateHandler = new UpdateHandler(this, getMainLooper());
        if (ErrorCodeUtils.isUpdateAvailable(getApplicationContext()))
        {
            updateCheckTask = new UpdateCheckTask(context, updateHandler);
            updateCheckTask.execute((Void) null);
        }
    }

}
