/*
 * Confirm-button handler for TimePickerAlertDialog. It builds the chosen "hour:minute" text,
 * refuses a choice equal to the other end of the stored range, and records an accepted choice in
 * static fields of BanTimeActivity or WifiSleepActivity. Those statics are shared across dialogs,
 * so a start picker and an end picker each see what the other last accepted. The result code goes
 * to the caller's listener, and the dialog is dismissed even when no listener is set.
 */
package com.letv.router.dialog;

import android.view.View;

import com.letv.router.activity.BanTimeActivity;
import com.letv.router.activity.WifiSleepActivity;
import com.letv.router.cache.RouterLog;

class TimePositiveListener implements View.OnClickListener {

    TimePositiveListener(TimePickerAlertDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RouterLog.debug(dialog.tag,
                " oclick time >>>>>>>>> mHourTime-->" + dialog.hour
                        + "mMinuteTime-->mInitialHour-->" + dialog.initialHour
                        + "mInitialMinute" + dialog.initialMinute);

        if (dialog.positiveListener != null) {

            // 点击后滚轮不一定滚动过，未选择的部分使用初始值
            if (dialog.hour == "" && dialog.minute != "") {
                dialog.selectedTime = dialog.initialHour + ":" + dialog.minute;
            }

            else if (dialog.hour != "" && dialog.minute == "") {
                dialog.selectedTime = dialog.hour + ":" + dialog.initialMinute;
            }

            else if (dialog.hour != "" && dialog.minute != "") {
                dialog.selectedTime = dialog.hour + ":" + dialog.minute;

            }

            else {
                dialog.selectedTime = dialog.initialHour + ":"
                        + dialog.initialMinute;
            }
            if(dialog.everyMinute ){
                dialog.storedStartTime = BanTimeActivity.staticStartTime;
                dialog.storedEndTime = BanTimeActivity.staticEndTime;
            }else {
                dialog.storedStartTime = WifiSleepActivity.startTime;
                dialog.storedEndTime = WifiSleepActivity.endTime;
            }
            
            // Suppose the stored end is "22:00". Picking 22:00 as the start gives resultCode 1 and
            // resets selectedTime to the initial time without touching the statics. Picking 21:00
            // instead gives 0 and stores "21:00" as the new start.
            if ((dialog.isStartTime && dialog.selectedTime
                    .equals(dialog.storedEndTime))
                    || (!dialog.isStartTime && dialog.selectedTime
                            .equals(dialog.storedStartTime))) {

                dialog.resultCode = 1;
                dialog.selectedTime = dialog.initialHour + ":"
                        + dialog.initialMinute;

            } else if (dialog.isStartTime) {
                dialog.resultCode = 0;
                if(dialog.everyMinute){
                    BanTimeActivity.staticStartTime = dialog.selectedTime;
                }else {
                    WifiSleepActivity.startTime = dialog.selectedTime;
                }
            }
            
            else if (!dialog.isStartTime) {

                dialog.resultCode = 0;
                if(dialog.everyMinute){
                    BanTimeActivity.staticEndTime = dialog.selectedTime;
                }else {
                    WifiSleepActivity.endTime = dialog.selectedTime;
                }
            }

            // resultCode is passed as the which argument, alongside a null dialog.
            dialog.positiveListener.onClick(null, dialog.resultCode);// 将返回码传递给监听器

        }

        if (dialog.dialog != null) {
            dialog.dialog.dismiss();
        }

    }

    final TimePickerAlertDialog dialog;

}
