/*
 * Turns router-upgrade broadcasts into updates of the upgrade screen. One intent may carry several
 * extras, and each is handled in turn: start, status, info, custom percent, data error and
 * timeout. Status codes set the status text and a one-time time estimate. The info extra decides
 * the outcome, passing 106 or 107 to handleUpgradeStatus. The custom percent drives the progress
 * bar and remaining time, and data errors and timeouts map to codes 105 and 103. The activity's
 * estimatedSeconds and startTime are shared with this receiver, and 0 means unset for both.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.RouterUpgradeStatus;
import com.letv.router.http.RouterUpgradeHandler;

class UpgradeRouterStatusReceiver extends BroadcastReceiver {

    final UpgradeDoActivity activity;
    /**
     * The most recent status parsed from a broadcast; it is null until a status extra arrives and
     * is overwritten on each one.
     */
    private RouterUpgradeStatus upgradeStatus;

    public UpgradeRouterStatusReceiver(UpgradeDoActivity activity) {
        super();
        upgradeStatus = null;
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // The progress views replace the spinner as soon as an upgrade start is announced.
        if (intent.hasExtra("startRouterUpgrade")) {
            activity.showUpgradeProgress();
        }
        if (intent.hasExtra("getRouterUpgradeStatus")) {
            upgradeStatus = (RouterUpgradeStatus) intent.getParcelableExtra("getRouterUpgradeStatus");
            if (upgradeStatus != null) {
                RouterLog.debug("UpgradeRouterBroadcastReceiver", "Router upgrade: OnReceive. Status:" + upgradeStatus.status + " NeedTime:" + upgradeStatus.downloadNeedTime + " Progress:" + upgradeStatus.downloadProgress);
                switch (upgradeStatus.status) {
                    // Statuses 3 and 7, like 6 below with identical steps, pass the raw status to
                    // handleUpgradeStatus and reset time, percent and bar to empty and 0.
                    case 3:
                    case 7:
                        activity.statusText.setText(RouterUpgradeHandler.getUpgradeStatusText(activity, upgradeStatus.status));
                        activity.handleUpgradeStatus(upgradeStatus.status);
                        activity.timeText.setText("");
                        activity.percentText.setText("");
                        activity.progressBar.setProgress(0);
                        break;

                    case 6:
                        activity.statusText.setText(RouterUpgradeHandler.getUpgradeStatusText(activity, upgradeStatus.status));
                        activity.handleUpgradeStatus(upgradeStatus.status);
                        activity.timeText.setText("");
                        activity.percentText.setText("");
                        activity.progressBar.setProgress(0);
                        break;

                    // Status 0 clears time, percent and progress only while no time estimate
                    // exists (estimatedSeconds 0).
                    case 0:
                        activity.statusText.setText(RouterUpgradeHandler.getUpgradeStatusText(activity, upgradeStatus.status));
                        if (activity.estimatedSeconds == 0) {
                            activity.timeText.setText("");
                            activity.percentText.setText("");
                            activity.progressBar.setProgress(0);
                        }
                        break;

                    // The estimate is set once, while estimatedSeconds is still 0: 180 seconds plus
                    // downloadNeedTime, shown in whole minutes. For example, "120" gives 300 s,
                    // shown as 5. downloadNeedTime must parse as an int.
                    case 1:
                    case 2:
                    case 4:
                        activity.statusText.setText(RouterUpgradeHandler.getUpgradeStatusText(activity, upgradeStatus.status));
                        if (activity.estimatedSeconds == 0) {
                            activity.estimatedSeconds = 180 + Integer.parseInt(upgradeStatus.downloadNeedTime);
                            activity.timeText.setText(activity.getResources().getString(R.string.upgrade_remaining_time_min, Integer.valueOf(activity.estimatedSeconds / 60)));
                            break;
                        }
                        break;
                    // Status 5 shows its text and records startTime only on its first arrival,
                    // while startTime is 0. Later 5s change nothing except the one-time estimate.
                    // That startTime also gates the restart text in the custom-percent branch.
                    case 5:
                        if (activity.startTime == 0L) {
                            activity.statusText.setText(RouterUpgradeHandler.getUpgradeStatusText(activity, upgradeStatus.status));
                            activity.startTime = System.currentTimeMillis();
                        }
                        if (activity.estimatedSeconds == 0) {
                            activity.estimatedSeconds = 180 + Integer.parseInt(upgradeStatus.downloadNeedTime);
                            activity.timeText.setText(activity.getResources().getString(R.string.upgrade_remaining_time_min, Integer.valueOf(activity.estimatedSeconds / 60)));
                        }
                        break;
                }
            }
        }
        // A missing info object and a not-ready one both end as 106 with the bar forced to 100%.
        // Only a ready info yields 107, and it leaves the bar untouched.
        if (intent.hasExtra("getRouterUpgradeInfo")) {
            RouterUpgradeInfo upgradeInfo = (RouterUpgradeInfo) intent.getParcelableExtra("getRouterUpgradeInfo");
            if (upgradeInfo == null) {
                activity.timeText.setText("");
                activity.percentText.setText("100%");
                activity.progressBar.setProgress(100);
                activity.handleUpgradeStatus(106);
            } else if (!upgradeInfo.ready) {
                activity.timeText.setText("");
                activity.percentText.setText("100%");
                activity.progressBar.setProgress(100);
                activity.handleUpgradeStatus(106);
            } else {
                activity.handleUpgradeStatus(107);
            }
        }
        // -100 is the default meaning no percent was sent. The extra is read once to test it and
        // again to use it.
        if (-100 != intent.getIntExtra("getCustomPercent", -100)) {
            int percent = intent.getIntExtra("getCustomPercent", -100);
            RouterLog.debug("UpgradeRouterBroadcastReceiver", "Router upgrade: OnReceive. Custom percent is: " + percent);
            long elapsed = System.currentTimeMillis() - activity.startTime;
            // 0x7d0 is 2000 ms. Once status 5 has set startTime and more than two seconds have
            // passed, every percent update switches the status text to the restart string.
            if (activity.startTime != 0L && elapsed > 0x7d0L) {
                activity.statusText.setText(R.string.upgrade_restart);
            }
            activity.progressBar.setProgress(percent);
            activity.percentText.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
            // Remaining seconds scale the estimate by the unfinished share and add 60. For
            // example, estimatedSeconds 300 at 40% gives 60*300/100+60 = 240, shown as 4 minutes.
            int remainingSeconds = ((100 - percent) * activity.estimatedSeconds) / 100 + 60;
            // Minutes are truncated, and the added 60 s means 100% still shows 1 minute (60/60).
            // With no estimate yet (estimatedSeconds 0), every percent shows 1 minute.
            String remainingText = activity.getResources().getString(R.string.upgrade_remaining_time_min, Integer.valueOf(remainingSeconds / 60));
            activity.timeText.setText(remainingText);
        }
        if (intent.hasExtra("getDataOnError")) {
            RouterLog.debug("UpgradeRouterBroadcastReceiver", "Router upgrade: OnReceive. Router upgrade get data error");
            // Only codes 1018 and 1019 act: 1018 shows the restart text and 1019 hands 105 to the
            // activity. Any other code, including the default 0, is only logged.
            switch (intent.getIntExtra("getDataOnError", 0)) {
                case 1018:
                    activity.statusText.setText(R.string.upgrade_restart);
                    break;

                case 1019:
                    activity.handleUpgradeStatus(105);
                    break;
            }
        }
        if (intent.hasExtra("routerUpgradeTimeOut")) {
            RouterLog.debug("UpgradeRouterBroadcastReceiver", "Router upgrade: OnReceive. Got upgrade router time out.");
            // The timeout is reported as 103 after every other extra in the same intent has been
            // applied.
            activity.handleUpgradeStatus(103);
        }
    }
}
