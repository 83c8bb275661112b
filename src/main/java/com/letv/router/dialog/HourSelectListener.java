/*
 * Stores each value the hour picker reports into the owning dialog's hour field, which is read on
 * confirm.
 */
package com.letv.router.dialog;

import com.letv.router.view.OnValueChangedListener;

class HourSelectListener implements OnValueChangedListener{

    HourSelectListener(TimePickerAlertDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onValueChanged(String text) {
        dialog.hour = text;
    }
    
    final TimePickerAlertDialog dialog;
}
