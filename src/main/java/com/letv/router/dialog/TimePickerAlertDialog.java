/*
 * Full-width dialog pinned to the bottom of the screen, with an hour wheel and a minute wheel for
 * picking a time. onCreate fills the wheels, preselects the initial values and attaches
 * HourSelectListener and MinuteSelectListener, which write each scrolled value into the hour and
 * minute fields. The package-private fields hold the state that TimePositiveListener reads and
 * updates on confirm; TimeNegativeListener only notifies and dismisses. setTitle and the button
 * setters use views found in onCreate, so they must be called after the dialog has been created.
 */
package com.letv.router.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerAlertDialog extends AlertDialog implements
        DialogInterface.OnClickListener {

    private TextView titleView;

    private TextView positiveButton;

    private TextView negativeButton;

    private PickerView hourPicker;// 小时

    private PickerView minutePicker;// 分钟

    String tag = "TimePickerAlertDialog";

    DialogInterface.OnClickListener positiveListener = null;

    DialogInterface.OnClickListener negativeListener = null;

    /**
     * Empty until the hour wheel reports a value; until then the confirm handler uses initialHour
     * instead.
     */
    String hour = "";

    String minute = "";

    String initialHour;

    String initialMinute;

    String selectedTime = "";

    boolean isStartTime;// 标志选择的是起始时间还是终止时间

    /**
     * True gives a minute wheel of all 60 minutes and makes the confirm handler use
     * BanTimeActivity's stored times. False gives steps of ten and uses WifiSleepActivity's stored
     * times.
     */
    boolean everyMinute;

    /**
     * Set by the confirm handler: 0 when the choice is accepted, 1 when it equals the other end of
     * the range and is reverted to the initial time.
     */
    int resultCode = 0;

    TimePickerAlertDialog dialog = this;

    String storedStartTime;// 存储的起始时间

    String storedEndTime;// 存储的终止时间

    public TimePickerAlertDialog(Context context, String initialHour,
            String initialMinute, boolean isStartTime, boolean everyMinute) {
        this(context, 0, initialHour, initialMinute, isStartTime, everyMinute);
    }

    public TimePickerAlertDialog(Context context, int themeResId,
            String initialHour, String initialMinute, boolean isStartTime,
            boolean everyMinute) {
        super(context, themeResId);
        this.initialHour = initialHour;
        this.initialMinute = initialMinute;
        this.isStartTime = isStartTime;
        this.everyMinute = everyMinute;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_picker_alert_dialog);

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        lp.width = display.getWidth(); // 设置宽度
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        titleView = (TextView) findViewById(R.id.alert_title);
        positiveButton = (TextView) findViewById(R.id.alert_positive_button);
        negativeButton = (TextView) findViewById(R.id.alert_negative_button);

        hourPicker = (PickerView) findViewById(R.id.hour_pv);

        minutePicker = (PickerView) findViewById(R.id.minute_pv);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DialogManager.msgTextSize);

        List<String> hourList = new ArrayList<String>();
        List<String> minuteList = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // Values are zero-padded to two digits, so 7 becomes "07". This matches the padded
            // "HH:MM" strings the confirm handler builds and compares.
            hourList.add(i < 10 ? "0" + i : i + "");
        }
        
        if (everyMinute) {
            for (int i = 0; i < 60; i++) {
                minuteList.add(i < 10 ? "0" + i : i + "");
            }            
        }
        else{
            // Without everyMinute, the wheel offers only 00, 10, 20, 30, 40 and 50, so an
            // initialMinute such as "15" has no matching entry.
            for (int i = 0; i < 60; i = i+10) {
                minuteList.add(i < 10 ? "0" + i : i + "");
            }
        }

        hourPicker.setData(hourList);
        hourPicker.setSelected(initialHour);
        hourPicker.setOnSelectListener(new HourSelectListener(dialog));

        minutePicker.setData(minuteList);
        minutePicker.setSelected(initialMinute);
        minutePicker.setOnSelectListener(new MinuteSelectListener(dialog));

    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);

    }

    public void setPositiveButton(int textId,
            final DialogInterface.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(textId);
        positiveListener = listener;
        positiveButton.setOnClickListener(new TimePositiveListener(dialog));
    }

    public void setNegativeButton(int textId,
            final DialogInterface.OnClickListener listener) {

        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(textId);
        negativeListener = listener;
        negativeButton.setOnClickListener(new TimeNegativeListener(dialog));

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
