/*
 * Stores each value the minute picker reports into the owning dialog's minute field, which is read
 * on confirm.
 */
package com.letv.router.dialog;

import com.letv.router.view.OnValueChangedListener;

class MinuteSelectListener implements OnValueChangedListener{

    MinuteSelectListener(TimePickerAlertDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onValueChanged(String text) {
        dialog.minute = text;
    }
    final TimePickerAlertDialog dialog;
}
