/*
 * Handles a dialog button on the ban-time screen. It copies the shared static start and end times
 * from BanTimeActivity into both time views, the date hint and the parent-control data. A which
 * value of 1 also shows a same-time error dialog. Done is then enabled only if that data reports a
 * change.
 */
package com.letv.router.activity;

import android.content.DialogInterface;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;

class BanTimeClickListener implements android.content.DialogInterface.OnClickListener {
    final BanTimeActivity activity;
    private final boolean isStartTime;

    BanTimeClickListener(BanTimeActivity banTimeActivity, boolean isStartTime) {
        activity = banTimeActivity;
        this.isStartTime = isStartTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String startTime = BanTimeActivity.staticStartTime;
        String endTime = BanTimeActivity.staticEndTime;
        activity.startTimeView.setText(startTime);
        activity.endTimeView.setText(endTime);
        activity.updateDateHint(startTime, endTime);
        if (which == 1)
            DialogManager.showMessageDialog(activity, activity.getResources().getString(
                    R.string.auto_buffer_same_time_error), false, null);
        // When isStartTime is false, updateDateHint runs a second time with the same times.
        if (!isStartTime)
            activity.updateDateHint(startTime, endTime);
        // The times are stored before isChanged is read, so the Done state reflects the times just
        // applied.
        activity.parentControlData.setBanStartTime(startTime);
        activity.parentControlData.setBanEndTime(endTime);
        activity.setDoneEnabled(activity.parentControlData.isChanged());
    }
}
