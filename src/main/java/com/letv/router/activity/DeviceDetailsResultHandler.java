/*
 * Applies results from DeviceDetailsActivity's request callbacks on the main thread and drives its
 * polling chain. A load result, whether a success or a second failure, queues the next poll 7 s
 * later, and a first failure queues a retry after 1.5 s. Blacklist results close the wait dialog
 * and set operationState back to idle. It reads and writes the activity's firstLoadFailed,
 * operationState, progressBar and workerHandler directly, and it stops queueing polls once
 * workerHandler is null.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.DeviceDetail;

/**
 * Runs on the given looper and applies device-detail and blacklist results to the activity. After
 * each device-detail result it queues the next refresh on workerHandler.
 */
class DeviceDetailsResultHandler extends Handler {
    final DeviceDetailsActivity activity;

    public DeviceDetailsResultHandler(DeviceDetailsActivity activity, Looper mainLooper) {
        super(mainLooper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Shared by the two error cases.
        int responseCode;
        DeviceDetail deviceDetail;
        
        switch(msg.what) {
        // device detail received
        case 1040:
            RouterLog.debug("DeviceDetailsActivity", "Device detail: handleMessage -- >in. GetDeviceDetail");
            // Clears the failure flag so the next failed fetch counts as a first failure again.
            this.activity.firstLoadFailed = false;
            deviceDetail = (DeviceDetail)msg.obj;
            // false, so a poll does not repeat the logo lookup.
            this.activity.showDeviceDetail(deviceDetail, false);
            // The device list is asked for and the spinner hidden only while the spinner is still
            // visible, so this runs once per load.
            if(this.activity.progressBar.getVisibility() != View.GONE) {
                this.activity.requestDeviceList();
                // Hiding the bar turns this into a one-time step, since nothing in this code makes
                // it visible again.
                this.activity.progressBar.setVisibility(View.GONE);
            }
            // Null after onPause; no poll is queued then, and onResume starts a new chain.
            if(activity.workerHandler != null){
                // Routers newer than "5.0.009S" are polled with message 1040 and older ones with
                // 1013. Either way the next refresh comes 7 s later.
                if(CommonUtil.isNewerVersion("5.0.009S")) {
                    activity.workerHandler.sendEmptyMessageDelayed(1040, 7000);
                } else {
                    activity.workerHandler.sendEmptyMessageDelayed(1013, 7000);
                }
            }
            break;
        // blacklist set successfully
        case 1015:
            RouterLog.debug("DeviceDetailsActivity", "Device detail: handleMessage -- >in. SetBlacklist successful. ");
            this.activity.setLoading(false);
            // Idle again, so the next poll result sets the switch from the device.
            this.activity.operationState = 12289;
            break;
        // device list request failed; retried once before giving up
        case 4098:
            // firstLoadFailed set here means a first failure already happened. A second failure in a row
            // disables the controls and reports the error.
            if(this.activity.firstLoadFailed) {
                RouterLog.debug("DeviceDetailsActivity", "Device detail: handleMessage -- >in. GetDeviceList failed. Second.");
                this.activity.firstLoadFailed = false;
                this.activity.setWanToggleEnabled(false);
                this.activity.setParentControlEnabled(false);
                // 0 for a bad reply, or the errCode of a failed request.
                responseCode = ((Integer)msg.obj).intValue();
                // A 404 is never shown, and other errors are shown only while the activity is
                // active.
                if(this.activity.isActive && responseCode != 404) {
                    CommonUtil.showRouterError(this.activity, responseCode);
                }
                // A second failure on the very first load also ends the loading state, so the
                // spinner does not stay up.
                if(this.activity.progressBar.getVisibility() != View.GONE) {
                    this.activity.requestDeviceList();
                    this.activity.progressBar.setVisibility(View.GONE);
                }
                // Polling goes on at the normal interval after giving up. For example, a failure
                // at 0 s is retried at 1.5 s, and if that fails too the next try is at 8.5 s.
                if(activity.workerHandler != null) {
                    if(CommonUtil.isNewerVersion("5.0.009S")) {
                        activity.workerHandler.sendEmptyMessageDelayed(1040, 7000);
                    } else {
                        activity.workerHandler.sendEmptyMessageDelayed(1013, 7000);
                    }
                }
            } else {
                RouterLog.debug("DeviceDetailsActivity", "Device detail: handleMessage -- >in. GetDeviceList failed. First.");
                // A first failure is retried after 1.5 s instead of the normal 7 s interval.
                activity.firstLoadFailed = true;
                if(activity.workerHandler != null){
                    if(CommonUtil.isNewerVersion("5.0.009S")){
                        activity.workerHandler.sendEmptyMessageDelayed(1040, 1500);
                    } else {
                        activity.workerHandler.sendEmptyMessageDelayed(1013, 1500);
                    }
                }
            }
            break;
        // setting the blacklist failed; revert the toggle
        case 4097:
            RouterLog.debug("DeviceDetailsActivity", "Device detail: handleMessage -- >in. Setblacklist failed.");
            // Flips the toggle back to its state before the change, and the WAN controls follow
            // that restored state.
            this.activity.allowWanToggle.setChecked(!this.activity.allowWanToggle.isChecked());
            // For example, the user turns the switch off and the set fails: the switch is turned
            // on again, and parental control is enabled again.
            this.activity.setParentControlEnabled(this.activity.allowWanToggle.isChecked());
            this.activity.setLoading(false);
            // msg.obj must hold the Integer response code. A null here throws on unboxing.
            responseCode = (Integer)msg.obj;
            if(this.activity.isActive && responseCode != 404)
                CommonUtil.showRouterError(this.activity, responseCode);
            // Idle again, so later polls update the switch.
            this.activity.operationState = 12289;
            break;
        }
    }

}
