/*
 * Drives the router firmware upgrade notification from network results and its own timers. Results
 * arrive as 1019 (upgrade started), 1018 (status), 1016 (upgrade info) and 101 (a failure carrying
 * the failed request code), while 102 progress ticks and the 103 timeout are scheduled here. The
 * usual sequence is 1019, then 1018 polls every 2000 ms; the first download status sets an
 * estimate and starts 102 ticks. Reaching 99% arms 103, and a 1016 result cancels it and reports
 * 106 or 107. State lives on the service: upgradeStep, upgradeEstimatedSeconds, upgradeStartTime,
 * upgradeStatus and the notification views.
 */
package com.letv.router.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.activity.UpgradeDoActivity;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.RouterUpgradeStatus;
import com.letv.router.http.RouterUpgradeHandler;
import com.letv.router.login.LoginStatus;

class UpgradeProgressMessageHandler extends Handler {
    final LetvRouterService service;

    public UpgradeProgressMessageHandler(LetvRouterService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 101:
                RouterLog.debug("LetvRouterService", "Router upgrade: Router upgrade get data error. RequestCode and responseCode: " + ((Integer) message.obj));
                // message.obj is the code of the request that failed; each case decides whether
                // and how that request is repeated.
                switch (((Integer) message.obj).intValue()) {
                    case 1016:
                        // A failed info request is repeated via sendUpgradeMessage with a 10000
                        // argument, the value every retry here uses.
                        this.service.sendUpgradeMessage(1016, 10000);
                        break;
                    case 1018:
                        this.service.sendUpgradeIntExtra("getDataOnError", ((Integer) message.obj));
                        RouterLog.debug("LetvRouterService", "Router upgrade: Got upgrade status time out. The router is upgrading.");
                        // A failed status poll is read as the router rebooting mid-upgrade, so the
                        // notification shows the restart text.
                        this.service.remoteViews.setTextViewText(R.id.noti_status_tv, this.service.getResources().getString(R.string.upgrade_restart));
                        this.service.notification.contentView = this.service.remoteViews;
                        this.service.notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, this.service.notification);
                        RouterLog.debug("LetvRouterService", "RouterInfoData.routerCurVersion:" + RouterInfoData.routerCurVersion);
                        // The next request depends on two CommonUtil.isNewerVersion checks: 1030
                        // is sent only when the 5.0.007S check passes and either the 5.0.014S
                        // check fails or the login is not LOGIN_LOCAL; every other combination
                        // repeats 1016.
                        if (CommonUtil.isNewerVersion("5.0.007S")) {
                            if (CommonUtil.isNewerVersion("5.0.014S") && this.service.loginManager.getLoginStatus() == LoginStatus.LOGIN_LOCAL) {
                                this.service.sendUpgradeMessage(1016, 10000);
                            } else {
                                this.service.sendUpgradeMessage(1030, 10000);
                            }
                        } else {
                            this.service.sendUpgradeMessage(1016, 10000);
                        }
                        break;
                    case 1019:
                        // A failed upgrade start is only forwarded to listeners; nothing is
                        // repeated.
                        this.service.sendUpgradeIntExtra("getDataOnError", ((Integer) message.obj));
                        break;
                    case 1030:
                        this.service.sendUpgradeMessage(1030, 10000);
                        break;
                    // Other request codes are dropped.
                    default:
                }
                break;
            case 102:
                // Advance the estimated progress by one percent
                this.service.upgradeStep = this.service.upgradeStep + 1;
                this.service.sendUpgradeIntExtra("getCustomPercent", this.service.upgradeStep);
                RouterLog.debug("LetvRouterService", "Router upgrade: Got custom percent. Custom percent is: " + this.service.upgradeStep);
                // Once status 5 has set upgradeStartTime and more than 2000 ms have passed, the
                // status line switches to the restart text; a value of 0 means status 5 has not
                // been seen.
                long elapsed = System.currentTimeMillis() - this.service.upgradeStartTime;
                if (!(this.service.upgradeStartTime == 0 || elapsed <= 2000L)) {
                    this.service.remoteViews.setTextViewText(R.id.noti_status_tv, this.service.getResources().getString(R.string.upgrade_restart));
                }
                this.service.remoteViews.setTextViewText(R.id.noti_percent_tv, new StringBuilder(String.valueOf(this.service.upgradeStep)).append("%").toString());
                this.service.remoteViews.setProgressBar(R.id.noti_percent_pb, 100, this.service.upgradeStep, false);
                // upgradeEstimatedSeconds is the estimated total in seconds. For example, 300 s at step
                // 40 gives 180 s left, and (180+60)/60 = 4 minutes. The +60 keeps the result at 1
                // minute or more.
                String tipText = this.service.getResources().getString(R.string.upgrade_remaining_time_min, new Object[]{Integer.valueOf(((this.service.upgradeEstimatedSeconds * (100 - this.service.upgradeStep)) / 100 + 60) / 60)});
                this.service.remoteViews.setTextViewText(R.id.noti_time_tv, tipText);
                this.service.notification.contentView = this.service.remoteViews;
                this.service.notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, this.service.notification);
                // Each tick is 1% of the estimate, e.g. 300 s gives 300 * 1000 / 100 = 3000 ms
                // between ticks. Ticking stops at 99, so the bar never reaches 100 on time alone.
                if (this.service.upgradeStep < 99) {
                    sendEmptyMessageDelayed(102, this.service.upgradeEstimatedSeconds * 1000 / 100L);
                }
                // At 99 the 103 timeout is armed for 90000 ms; a 1016 result arriving before then
                // removes it.
                if (this.service.upgradeStep == 99) {
                    sendEmptyMessageDelayed(103, 90000L);
                }
                break;
            case 103:
                RouterLog.debug("LetvRouterService", "Router upgrade: Router upgrade time out.");
                // Removes any 1018 messages queued on this handler before the timeout is reported
                // as result 103.
                removeMessages(1018);
                this.service.sendUpgradeIntExtra("routerUpgradeTimeOut", 0);
                this.service.handleUpgradeResult(103);
                break;
            case 1016:
                // Any info result, with or without data, cancels the pending 103 timeout.
                removeMessages(103);
                // Null info is still broadcast as null, then the bar is filled to 100% and result
                // 106 is reported.
                if (message.obj == null) {
                    this.service.sendUpgradeParcelable("getRouterUpgradeInfo", null);
                    this.service.remoteViews.setTextViewText(R.id.noti_time_tv, "");
                    this.service.remoteViews.setTextViewText(R.id.noti_percent_tv, "100%");
                    this.service.remoteViews.setProgressBar(R.id.noti_percent_pb, 100, 100, false);
                    this.service.notification.contentView = this.service.remoteViews;
                    this.service.notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, this.service.notification);
                    this.service.handleUpgradeResult(106);
                    return;
                }
                RouterUpgradeInfo upgradeInfo = (RouterUpgradeInfo) message.obj;
                this.service.sendUpgradeParcelable("getRouterUpgradeInfo", upgradeInfo);
                // A ready upgrade reports 107 and leaves the notification as it was; otherwise the
                // bar is filled and 106 is reported, as in the null case.
                if (upgradeInfo.ready) {
                    this.service.handleUpgradeResult(107);
                    return;
                }
                this.service.remoteViews.setTextViewText(R.id.noti_time_tv, "");
                this.service.remoteViews.setTextViewText(R.id.noti_percent_tv, "100%");
                this.service.remoteViews.setProgressBar(R.id.noti_percent_pb, 100, 100, false);
                this.service.notification.contentView = this.service.remoteViews;
                this.service.notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, this.service.notification);
                this.service.handleUpgradeResult(106);
                break;
            case 1018:
                this.service.upgradeStatus = (RouterUpgradeStatus) message.obj;
                // A null status returns before any new poll is scheduled, so polling stops until
                // something sends 1018 again.
                if (this.service.upgradeStatus == null) {
                    RouterLog.debug("LetvRouterService", "Router upgrade: HandleMessage getRouterUpgradeStatus. mUpgradeStatus:null");
                    return;
                }
                RouterLog.debug("LetvRouterService", "Router upgrade: HandleMessage getRouterUpgradeStatus. status:" + this.service.upgradeStatus.status + " downloadNeedTime:" + this.service.upgradeStatus.downloadNeedTime + " downloadProgress:" + this.service.upgradeStatus.downloadProgress);
                int status = this.service.upgradeStatus.status;
                this.service.sendUpgradeParcelable("getRouterUpgradeStatus", this.service.upgradeStatus);
                // Statuses 0, 1, 2, 4 and 5 schedule the next poll in 2000 ms; 3, 6, 7 and unknown
                // values schedule none, which ends the poll loop.
                switch (this.service.upgradeStatus.status) {
                    case 0:
                        this.service.sendUpgradeMessage(1018, 2000);
                        // An upgradeEstimatedSeconds of 0 means no estimate exists yet, so the progress
                        // fields stay blank.
                        if (this.service.upgradeEstimatedSeconds == 0) {
                            this.service.remoteViews.setTextViewText(R.id.noti_time_tv, "");
                            this.service.remoteViews.setTextViewText(R.id.noti_percent_tv, "");
                            this.service.remoteViews.setProgressBar(R.id.noti_percent_pb, 100, 0, false);
                        }
                        this.service.remoteViews.setTextViewText(R.id.noti_status_tv, RouterUpgradeHandler.getUpgradeStatusText(this.service.appContext, status));
                        break;
                    case 1:
                    case 2:
                    case 4:
                        this.service.sendUpgradeMessage(1018, 2000);
                        // The first download status fixes the estimate at downloadNeedTime plus
                        // 180 seconds, e.g. "120" gives 300 s, shown as 300 / 60 = 5 minutes, and
                        // starts the 102 ticks; later statuses keep it. A non-numeric
                        // downloadNeedTime makes Integer.parseInt throw NumberFormatException.
                        if (this.service.upgradeEstimatedSeconds == 0) {
                            this.service.upgradeEstimatedSeconds = Integer.parseInt(this.service.upgradeStatus.downloadNeedTime) + 180;
                            this.service.remoteViews.setTextViewText(R.id.noti_time_tv, this.service.getResources().getString(R.string.upgrade_remaining_time_min, new Object[]{Integer.valueOf(this.service.upgradeEstimatedSeconds / 60)}));
                            sendEmptyMessageDelayed(102, this.service.upgradeEstimatedSeconds * 1000 / 100L);
                        }
                        this.service.remoteViews.setTextViewText(R.id.noti_status_tv, RouterUpgradeHandler.getUpgradeStatusText(this.service.appContext, status));
                        break;
                    case 3:
                    case 6:
                    case 7:
                        // Ticks stop and progress is cleared; only the status text remains.
                        removeMessages(102);
                        this.service.remoteViews.setTextViewText(R.id.noti_time_tv, "");
                        this.service.remoteViews.setTextViewText(R.id.noti_percent_tv, "");
                        this.service.remoteViews.setProgressBar(R.id.noti_percent_pb, 100, 0, false);
                        this.service.remoteViews.setTextViewText(R.id.noti_status_tv, RouterUpgradeHandler.getUpgradeStatusText(this.service.appContext, status));
                        break;
                    case 5:
                        this.service.sendUpgradeMessage(1018, 2000);
                        // upgradeStartTime is set once, from the first status 5, and the status
                        // text is updated only then; later status 5 results leave the line to the
                        // tick handler's restart text.
                        if (this.service.upgradeStartTime == 0) {
                            this.service.remoteViews.setTextViewText(R.id.noti_status_tv, RouterUpgradeHandler.getUpgradeStatusText(this.service.appContext, status));
                            this.service.upgradeStartTime = System.currentTimeMillis();
                        }
                        if (this.service.upgradeEstimatedSeconds == 0) {
                            this.service.upgradeEstimatedSeconds = Integer.parseInt(this.service.upgradeStatus.downloadNeedTime) + 180;
                            this.service.remoteViews.setTextViewText(R.id.noti_time_tv, this.service.getResources().getString(R.string.upgrade_remaining_time_min, new Object[]{Integer.valueOf(this.service.upgradeEstimatedSeconds / 60)}));
                            sendEmptyMessageDelayed(102, this.service.upgradeEstimatedSeconds * 1000 / 100L);
                        }
                        break;
                    default:
                }
                // The notification is re-posted after every non-null status, including unknown
                // ones that change no views.
                this.service.notification.contentView = this.service.remoteViews;
                this.service.notificationManager.notify(UpgradeDoActivity.upgradeNotificationId, this.service.notification);
                break;
            case 1019:
                // Listeners learn that the upgrade started, and the first status poll is requested
                // with no delay.
                this.service.sendUpgradeIntExtra("startRouterUpgrade", 0);
                this.service.sendUpgradeMessage(1018, 0);
                break;
            default:
        }
    }
}
