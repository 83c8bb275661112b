package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;

/**
 * Dialog handler that copies the shared static start and end times into BanTimeActivity's views
 * and data.
 */
class BanTimeClickListener implements android.content.DialogInterface.OnClickListener {
    final BanTimeActivity activity;
    private final boolean checkTimeOverlap;

    BanTimeClickListener(BanTimeActivity banTimeActivity, boolean flag) {
        activity = banTimeActivity;
        checkTimeOverlap = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String startTime = BanTimeActivity.banStartTime;
        String endTime = BanTimeActivity.banEndTime;
        activity.startTimeText.setText(startTime);
        activity.endTimeText.setText(endTime);
        BanTimeActivity.access$1900(activity, startTime, endTime);
        // A click with which equal to 1 also shows the same-time error.
        if (which == 1)
            DialogManager.showMessageDialog(activity, activity.getResources().getString(
                    R.string.auto_buffer_same_time_error), false, null);
        // When checkTimeOverlap is false, access$1900 runs a second time with the same times.
        if (!checkTimeOverlap)
            BanTimeActivity.access$1900(activity, startTime, endTime);
        activity.banTimeData.setBanStartTime(startTime);
        activity.banTimeData.setBanEndTime(endTime);
        activity.setSaveEnabled(activity.banTimeData.isChanged());
    }
}
