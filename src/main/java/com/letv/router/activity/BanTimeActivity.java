/*
 * Lets the user pick a start and end time, which arrive as "HH:MM" strings in the banStartTime and
 * banEndTime extras, and hands them back in the result intent when the done action is tapped.
 * initHelpers fills the labels, a ParentControlData holder and the public static copies from those
 * extras. Tapping either row opens a time picker seeded from the static copies, with
 * BanTimeClickListener as its confirm handler. The done view starts dim and unclickable until
 * setDoneEnabled(true) is called. A hint shows the next-day text whenever the end does not fall
 * after the start.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.dialog.TimePickerAlertDialog;
import com.letv.router.entity.ParentControlData;
import com.letv.router.cache.RouterLog;

public class BanTimeActivity extends RouterBaseActivity implements View.OnClickListener {

	private final static String TAG = "BanTimeActivity";
	private ActionBar actionBar;
	private TextView doneView;
	private RelativeLayout startLayout;
	private RelativeLayout endLayout;
	TextView startTimeView;
	TextView endTimeView;
	private TextView dateView;
	private String startTime = "";
	private String endTime = "";
	ParentControlData parentControlData;
	
	/**
	 * Class-wide rather than per instance; onClick copies these into startTime and endTime before
	 * each picker opens, so the picker starts on whatever value was last stored here.
	 */
	public static String staticStartTime = "";
	public static String staticEndTime = "";
	
	@Override
	public void initViews() {
		super.setActionBarTitle(getString(R.string.ban_time));
		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		setContentView(R.layout.activity_ban_time);
		startLayout = (RelativeLayout) findViewById(R.id.ban_start_layout);
		endLayout = (RelativeLayout) findViewById(R.id.ban_end_layout);
		startTimeView = (TextView) findViewById(R.id.ban_start_time);
		endTimeView = (TextView) findViewById(R.id.ban_end_time);
		dateView = (TextView) findViewById(R.id.ban_time_date);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
		startLayout.setOnClickListener(this);
		endLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void initHelpers() {
		parentControlData = new ParentControlData();
		Bundle bundle = new Bundle();
		// The empty Bundle is replaced at once, so the launching intent must carry extras holding
		// both keys in "HH:MM" form; otherwise the next lines fail.
		bundle = this.getIntent().getExtras();
		
		startTime = bundle.getString("banStartTime");
		endTime = bundle.getString("banEndTime");
		
		RouterLog.debug(TAG, "parent control---> mStartTime:" + startTime
				+" mEndTime " + endTime);
		
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        
        parentControlData.setBanStartTime(startTime);
        parentControlData.setBanEndTime(endTime);
        
        // Later picker launches read these copies, not the instance fields.
        staticStartTime = startTime;
        staticEndTime = endTime;
        
        updateDateHint(startTime, endTime);

	}

	@Override
	public void onClick(View v) {
		RouterLog.debug(TAG, "onClick---> mStartTime:" + startTime
				+" mEndTime " + endTime);
		
		switch (v.getId()) {
		case R.id.ban_start_layout:
			// Refreshed from the static copy so the picker opens on the latest stored value rather
			// than the one read at startup.
			startTime = staticStartTime;
			showTimePicker(startTime, R.string.ban_start, true);
			break;
		case R.id.ban_end_layout:
			endTime = staticEndTime;
			showTimePicker(endTime, R.string.ban_end, false);
			break;
		// The done view is built in onCreateOptionsMenu; the result carries the holder's values,
		// not the label text.
		case R.id.done_tv:
			Bundle bundle = new Bundle();
			bundle.putString("banStartTime", parentControlData.getBanStartTime());
			bundle.putString("banEndTime", parentControlData.getBanEndTime());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK,intent);
			 
			this.finish();

			break;
		}

	}
	
	/**
	 * The loop parses the same first part on each pass, so the result is just the number before
	 * the first colon: "07:30" gives 7. A part that is not a number throws NumberFormatException.
	 */
	private int getHour(String str){
		int hour = 0;
		String[] timePart = str.split(":");
		for (int i = 0; i < timePart.length; i++) {
			hour = Integer.parseInt(timePart[0]);
		}
		return hour;
	}
	
	/**
	 * "07:30" gives 30; a string with no colon has no second part and throws.
	 */
	private int getMinute(String str){
		int minute = 0;
		String[] timePart = str.split(":");
		for (int i = 0; i < timePart.length; i++) {
			minute = Integer.parseInt(timePart[1]);
		}
		return minute;
	}
	
	
	
	void updateDateHint(String startH,String endH){
		int startHour = getHour(startH);
		int startMinute = getMinute(startH);
		
		int endHour = getHour(endH);
		int endMinute = getMinute(endH);
		
		// Start 22:00 with end 06:00 gives 22 > 6, so the next-day text shows; equal times such as
		// 08:00 and 08:00 also count as next day; 08:00 to 18:30 clears the hint.
		if (startHour > endHour || (startHour == endHour && startMinute >= endMinute)) {
			dateView.setText(R.string.next_day); 
		} else {
			dateView.setText("");
		}
	}
	
	private void showTimePicker(String oldTime, int titleId,
			final boolean isStartTime) {
		String hourText = "";
		String minuteText = "";
		// The parts are parsed to ints and then padded again, so "7:5" opens the picker on "07"
		// and "05".
		String[] timePart = oldTime.split(":");
		int hour = 0;
		int minute = 0;
		for (int i = 0; i < timePart.length; i++) {
			hour = Integer.parseInt(timePart[0]);
			minute = Integer.parseInt(timePart[1]);
		}
		
		 // The raw parts are only used in the log line below.
		 hourText = timePart[0];
		 minuteText = timePart[1];
		 
		 
		RouterLog.debug(TAG, "showTimePicker---> mStartTime:" + hourText
				+" getTimeFormat(startHour) " + getTimeFormat(hour) + " mEndTime " + minuteText 
				+" getTimeFormat(startMinute) " + getTimeFormat(minute)
				);

		showPickerDialog(BanTimeActivity.this,
				getTimeFormat(hour), getTimeFormat(minute),
				titleId, isStartTime);
	}

	private void showPickerDialog(Context context, String hour,
			String minute, int title, boolean isStartTime) {
		// hour and minute are the two-digit strings the picker opens on.
		TimePickerAlertDialog dialog = new TimePickerAlertDialog(context,
				hour, minute, isStartTime, true);
		// The dialog is shown before its title and buttons are set.
		dialog.show();
		dialog.setTitle(title);
		// The confirm handler gets this activity and the start/end flag; cancel has no listener.
		dialog.setPositiveButton(R.string.action_done,
				new BanTimeClickListener(BanTimeActivity.this,isStartTime));
		dialog.setNegativeButton(R.string.action_cancel, null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Pads values below 10 with a leading zero: 5 gives "05", 12 gives "12".
	 */
	private String getTimeFormat(int data) {
		String retData = "";
		if (data < 10) {
			retData = "0" + data;
		} else {
			retData = data + "";
		}
		return retData;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0x64, 0x64, 0, null);
		item.setTitle(R.string.action_done);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// A custom action view replaces the plain title, so taps reach onClick through doneView
		// rather than through a menu-item callback.
		View view = getLayoutInflater().inflate( R.layout.common_actionbar_view, null);
		doneView = (TextView) view.findViewById(R.id.done_tv);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) doneView
				.getLayoutParams();
		params.height = 100;
		doneView.setLayoutParams(params);
		// Starts dim and unclickable, matching setDoneEnabled(false).
		doneView.setAlpha(0.3f);
		MenuItemCompat.setActionView(item, view);
		doneView.setOnClickListener(this);
		
		doneView.setClickable(false);
		return true;
	}
	
	/**
	 * Does nothing before the menu has been created, since doneView is still null then.
	 */
	protected void setDoneEnabled(boolean enabled) {
		if (doneView != null) {
			doneView.setClickable(enabled);
			if (!enabled)
				doneView.setAlpha(0.3f);
			else
				doneView.setAlpha(1f);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

}
