/*
 * Shows and edits the router's Wi-Fi sleep schedule: an on/off switch, a start and end time in
 * HH:mm, and a set of repeat days. On start it sends request 1024 for the current settings, and
 * onRequestSuccess fills the views and sleepData from the reply or, on failure codes, keeps what
 * the views already show, then computes a countdown. buildSetRequest packs sleepData and the
 * stored day list into request 1025, and the screen closes after that reply. Day lists are kept in
 * PreferenceStore as space-separated indices 0 to 6, each one lower than the form exchanged with
 * the router. Dialog listeners are separate classes built with this activity, and static helpers
 * such as applyCycleType give them a way into the private methods.
 */
package com.letv.router.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.config.Labels;
import com.letv.router.dialog.TimePickerAlertDialog;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.WifiSleepData;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetWifiSleep;
import com.letv.router.remotecontrol.responsebean.ResponseGetWifiSleep;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.remotecontrol.responsebean.ResponseSetWifiSleep;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改wifi休眠功能
 */
public class WifiSleepActivity extends RouterBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private Context context;
	private RelativeLayout wifiDormancyLayout;
	private TextView doneTv;//完成按钮
	/**
	 * Public and static, so it outlives one instance; onDestroy clears it only while it still
	 * belongs to this activity.
	 */
	public static ToggleButton wifiDormancyToggle;//wifi 休眠开关
	private TextView endTimeLabelTv,leftTv,settingTv,endDateTv;
	TextView cycleTv;
	private RelativeLayout startLayout, endLayout, settingLayout;
	private ProgressBar progressBar;
	TextView startTimeTv, endTimeTv;
	private TextView countdownTv, timeSettingTv;
	private ImageView startGoArrow,endGoArrow, settingGoArrow;
	private String weekStr = null;
	/**
	 * Seven flags, one per stored day index 0 to 6; they pre-tick the custom day dialog and are
	 * rebuilt by setCycleWeeks.
	 */
	boolean[] dayChecked = null;
	/**
	 * Last applied start time in HH:mm form, static; it seeds the time picker when the start row
	 * is tapped, and endTime does the same for the end row.
	 */
	public static String startTime = "";
	public static String endTime = "";
	public static String lastCycle = "";
	public static String lastWeek = "";
	/**
	 * Hours and minutes left until the next switch, written by showCountdown and kept between
	 * calls.
	 */
	private long countdownHours;
	private long countdownMinutes;
	public static String cycleTypeKey = "cycleType";
	public static String singleTypeKey = "singleType";
	public static String weekTypeKey = "weekType";
	public static String closeTypeKey = "closeType";
	private int startWeek, endWeek, currentWeek;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	Handler refreshHandler;
	private HttpRequestManager requestManager;
	private LinearLayout failureLayout;
	private Button refreshBtn;

	//服务器数据
	private String startTimeTemp = "";
	private String endTimeTemp = "";
	/**
	 * Edited state; its isChanged result decides the done button, the close-type dialog and the
	 * save prompt on leaving.
	 */
	WifiSleepData sleepData = null;
	/**
	 * Last 2.4G flag from the router reply; it picks whether the countdown aims at the start or
	 * the end time.
	 */
	boolean is24GEnable = true;
	/**
	 * Copied into the set request by buildSetRequest.
	 */
	String closeType = "";
	
	/**
	 * Set by updateNextDayLabel and read by showCountdown to push the end time one day forward.
	 */
	private  boolean nextDay = false;//查看结束时间需要设置为明天

	@Override
	public void initContent() {
		setActionBarTitle(getString(R.string.dormancy_setting));
		setContentView(R.layout.activity_wifi_sleep_setting);
	}

	@Override
	public void initViews() {
		wifiDormancyLayout = (RelativeLayout) findViewById(R.id.wifi_dormancy);
		wifiDormancyToggle = (ToggleButton) findViewById(R.id.wifi_dormancy_open);
		startLayout = (RelativeLayout) findViewById(R.id.dormancy_start_layout);
		endLayout = (RelativeLayout) findViewById(R.id.dormancy_end_layout);
		endTimeLabelTv = (TextView) findViewById(R.id.wifi_dormancy_end_tv);
		leftTv = (TextView) findViewById(R.id.dormancy_left_tv);
		progressBar = (ProgressBar) findViewById(R.id.wifi_dormancy_probar);
		startTimeTv = (TextView) findViewById(R.id.dormancy_start_time);
		endTimeTv = (TextView) findViewById(R.id.dormancy_end_time);
		startGoArrow = (ImageView) findViewById(R.id.wifi_dormancy_start_go);
		endGoArrow = (ImageView) findViewById(R.id.wifi_dormancy_end_go);
		settingLayout = (RelativeLayout) findViewById(R.id.dormancy_setting);
		settingTv = (TextView) findViewById(R.id.dormancy_setting_tv);
		settingGoArrow = (ImageView) findViewById(R.id.dormancy_setting_setting_go);
		timeSettingTv = (TextView) findViewById(R.id.Dormancy_time_setting_tv);
		endDateTv = (TextView) findViewById(R.id.dormancy_end_time_date);
		cycleTv = (TextView) findViewById(R.id.customtype_setting_tv);
		failureLayout = (LinearLayout) findViewById(R.id.dormancy_data_failure_ll);
		refreshBtn = (Button) findViewById(R.id.dormancy_data_refresh_btn);
		countdownTv = (TextView) findViewById(R.id.wifisleep_countdown);
	}

	@Override
	public void initHelpers() {
	}

	@Override
	public void initListeners() {
		wifiDormancyToggle.setOnCheckedChangeListener(this);
		startLayout.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		context = this;
		// dayChecked must exist before any reply reaches setCycleWeeks; all seven days start
		// ticked.
		dayChecked = new boolean[] {true, true, true, true, true, true, true};
		sleepData = new WifiSleepData();
		loadSleepSettings();
		// The refresh timer starts after the load request has been sent.
		startRefreshTimer();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.wifi_dormancy_open:
			// Greying the rows and recording the switch comes before the done-button check, so
			// isChanged sees the new value.
			setControlsEnabled(isChecked);
			sleepData.setWifiSleepSwitch(isChecked);
			break;
		default:
			break;
		}
		updateDoneButton(sleepData.isChanged());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(100, 100, 0, null);
		item.setTitle(R.string.action_done);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		View actionBarView = getLayoutInflater().inflate(R.layout.common_actionbar_view, null);
		doneTv = (TextView) actionBarView.findViewById(R.id.done_tv);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) doneTv.getLayoutParams();
		// The height of 100 is in pixels; the done text starts at half opacity and unclickable
		// until something changes.
		params.height = 100;
		doneTv.setLayoutParams(params);
		doneTv.setAlpha(0.5f);
		MenuItemCompat.setActionView(item,actionBarView);
		doneTv.setOnClickListener(this);
		doneTv.setClickable(false);
		return true;
	}

	/**
	 * 当前wifi 休眠开关开、休眠时间设置、休眠设置被改变时
	 * 完成按钮 可点击
	 * @param isChangeDormancy 
	 */
	protected void updateDoneButton(boolean isChangeDormancy) {

		// Does nothing until onCreateOptionsMenu has built doneTv. While there are unsaved changes
		// the countdown is hidden because it describes the saved schedule; once clean, it shows
		// only when sleep is on.
		if (doneTv != null) {
			doneTv.setClickable(isChangeDormancy);
			if (!isChangeDormancy) {
				doneTv.setAlpha(0.5f);
				if (wifiDormancyToggle.isChecked()) {
					countdownTv.setVisibility(View.VISIBLE);
				} else {
					countdownTv.setVisibility(View.INVISIBLE);
				}
			} else {
				doneTv.setAlpha(1.0f);
				countdownTv.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//休眠开始时间设置
		case R.id.dormancy_start_layout:
			// The copy keeps the picker seed separate from the static value until a time is
			// confirmed.
			startTimeTemp = startTime;
			showTimePicker(startTimeTemp, R.string.start_time, true);
			break;
		//休眠结束时间设置
		case R.id.dormancy_end_layout:
			endTimeTemp = endTime;
			showTimePicker(endTimeTemp, R.string.end_time, false);
			break;
		//休眠周期选择
		case R.id.dormancy_setting:
			// Preselects the stored cycle type index; the chosen row goes to
			// WifiSleepRepeatListener.
			DialogManager.showSingleChoiceDialog(WifiSleepActivity.this,
					getString(R.string.dormancy_setting_tips),
					Labels.getRepeatLabels(getApplicationContext()),
					PreferenceStore.getCycleType(WifiSleepActivity.this),
					dormancyTipListener);
			break;
		//数据请求失败刷新按钮
		case R.id.dormancy_data_refresh_btn:
			loadSleepSettings();
			break;
		//休眠设置完成按钮
		case R.id.done_tv:
			RouterLog.debug("WifiSleepActivity", "wifi sleep ---> isChecked:"
					+ wifiDormancyToggle.isChecked() + " mWifiSleepData.isChanged() "
					+ sleepData.isChanged());
			// Turning sleep off with unsaved changes and a repeating cycle first asks for a close
			// type; with the switch on, no changes, or the cycle set to never, the settings are
			// sent at once.
			if (wifiDormancyToggle.isChecked() == false && sleepData.isChanged() &&
					!sleepData.getCycleType().equals(getString(R.string.never))) {
				DialogManager.showCloseTypeDialog(WifiSleepActivity.this,
						getString(R.string.wifisleep_close_title),
						Labels.getCloseLabels(getApplicationContext()),
						null, closeConfirmListener);
			} else {
				submitSettings();
			}
			break;
		default:
			break;
		}
	}

	private RequestBeanSetWifiSleep buildSetRequest(){
		RequestBeanSetWifiSleep request = new RequestBeanSetWifiSleep("setWifiDormancy");
		request.setWifiSleepSwitch(sleepData.getWifiSleepSwitch());
		request.setStartTime(sleepData.getStartTime());
		request.setEndTime(sleepData.getEndTime());
		request.setCloseType(closeType);
		// Stored days are shifted one up for the router and joined with commas. Example: "0 1 2 3
		// 4 " gives "1 2 3 4 5 " (length 10), the replace gives "1,2,3,4,5," and substring(0, 9)
		// drops the last comma, giving "1,2,3,4,5".
		String temp = PreferenceStore.getSleepType(this);
		String requestData = "";
		if (!temp.equals("")) {
			requestData = nextWeekDays(temp).toString()
					.replace(" ", ",").substring(0, nextWeekDays(temp).length()-1);
		} else {
			// With no stored days the schedule is one-off: today's weekdayOf value plus "*", e.g.
			// "3*" on a Wednesday.
			Date date = new Date();
			new SimpleDateFormat("EEEE").format(date);
			requestData = weekdayOf(date) + "*";
		}
		RouterLog.debug("WifiSleepActivity", "wifi sleep ---> setWifiSleepData:requestData "
				+ requestData);
		request.setSleepType(requestData);
		return request;
	}

	/**
	 * 显示时间选择器
	 * @param startTemp
	 * @param dialogTitle
	 * @param isStartTime
	 */
	private void showTimePicker(String startTemp, int dialogTitle, boolean isStartTime) {
		// Splits an HH:mm string and passes both parts on as two-digit strings, so "7:5" becomes
		// "07" and "05".
		String[] time=startTemp.split(":");
		int timeHour = 0;
		int timeMinute = 0;
		for(int i=0;i<time.length;i++){
			timeHour = Integer.parseInt(time[0]);
			timeMinute = Integer.parseInt(time[1]);
		}
		showTimeDialog(WifiSleepActivity.this,formatTwoDigits(timeHour),formatTwoDigits(timeMinute),
				dialogTitle, isStartTime);
	}

	/**
	 * 加载wifi休眠信息
	 */
	private void loadSleepSettings() {
		// Hides the form and shows the spinner until a reply or error for request code 1024 comes
		// in.
		wifiDormancyLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		failureLayout.setVisibility(View.GONE);
		requestManager=HttpRequestManager.getInstance(getApplicationContext());
		// Nothing is sent when connected but the session is not online: the retry view shows.
		// Only a missing connection closes the screen.
		if (isNetworkConnected() && userSession.isOnline()) {
			RequestBean bean = new RequestBean("getWifiDormancy");
			// The reply comes back through onRequestSuccess or onRequestError under code 1024.
			requestManager.sendRemoteRequest(1024, bean, this);
		} else {
			if(!isNetworkConnected()){
				//直接退出该Activity
				finish();
				ToastHelper.getInstance().showToast(WifiSleepActivity.this,
						getResources().getString(R.string.net_connect_error));
			}else{
				progressBar.setVisibility(View.GONE);
				failureLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Static entry so other classes in this package can reach the private countdown.
	 */
	static void showCountdown(WifiSleepActivity activity, boolean is24G, boolean isShowCountDownHour) {
		activity.showCountdown(is24G, isShowCountDownHour);
	}

	private void showCountdown(boolean is24G, boolean isShowCountDownHour) {
		String targetTime = "";
		String statusTips = "";
		// With 2.4G on, the countdown aims at the start time; otherwise it aims at the end time,
		// which nextDay may push to tomorrow.
		if (is24G) {
			targetTime = startTimeTv.getText().toString();
			statusTips = getResources().getString(R.string.start_wifisleep_tips);
		} else {
			targetTime = endTimeTv.getText().toString();
			statusTips = getResources().getString(R.string.close_wifisleep_tips);
		}
		SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
		try {
			Date d1 = simpleDate.parse(targetTime);
	        // Both times are parsed on the same base day, so their difference is only the clock
	        // distance.
	        Date d2 = simpleDate.parse(simpleDate.format(new Date()));

	        long diff = 0;
	        if (is24G) {
	        	diff = d1.getTime() - d2.getTime();
	        } else {
				if (nextDay) {
					//end较小,开关灭时间为第二天
					diff = d1.getTime()+24*60*60*1000 - d2.getTime();
				} else {
					diff = d1.getTime() - d2.getTime();
				}
	        }

	        // A negative difference means the target has passed today, so one day is added and the
	        // weekday later moves forward.
	        boolean crossDay = diff < 0;
	        if (crossDay) {
				diff += 24*60*60*1000;
			}
	        // Example: target 23:00, now 22:30 gives 1,800,000 ms, so 0 hours and 30 minutes.
	        countdownHours = diff / (1000 * 60 * 60);
	        countdownMinutes = (diff - countdownHours*(1000 * 60 * 60)) / (1000 * 60);
	        // An empty day list throws here; the catch below then leaves the same-day hours and
	        // minutes already computed, without the weekday shift.
	        String weekStr = PreferenceStore.getSleepType(context);
	        // Stored index plus one gives the weekdayOf numbering with Sunday as 7. For "0 1 2 3 4
	        // " startWeek is 1 and endWeek is 5.
	        startWeek = Integer.parseInt("" + weekStr.subSequence(0, 1)) + 1;
	        endWeek = Integer.parseInt("" + weekStr.trim().substring(weekStr.trim().length() - 1)) + 1;
	        currentWeek = Integer.parseInt(weekdayOf(new Date()));
	        // Sunday is "0" from weekdayOf but 7 in the shifted range above.
	        if (currentWeek == 0) {
	        	currentWeek = 7;
	        }
	        //过12点，当天日期变一天
	        if (crossDay) {
	        	currentWeek++;
	        }
	        RouterLog.debug("WifiSleepActivity","sleepCountDown currentWeek: " + currentWeek + " startWeek "
	        		+ startWeek + " endWeek " + endWeek+" weekStr "+weekStr);
	        // Inside the range, the scan finds the nearest stored day from today onward. Example:
	        // on Wednesday currentWeek is 3, dayIndex 2 is stored, so startWeek becomes 3 and no
	        // whole days are added.
	        if (currentWeek > startWeek && currentWeek <= endWeek) {
				for (int i = 0; i < 7; i++) {
					int dayIndex = currentWeek - 1 + i;
					if (weekStr.contains(dayIndex + "")) {
						startWeek = currentWeek + i;
						break;
					}
				}
			}
	        // Whole days to the next sleep day are added. Example: on Saturday currentWeek is 6
	        // and startWeek is 1, so 1 + 7 - 6 = 2 days, or 48 hours, are added.
	        if (startWeek >= currentWeek) {
				countdownHours += Integer.parseInt(startWeek - currentWeek + "") * 24;
			} else {
				countdownHours += Integer.parseInt(startWeek + 7 - currentWeek + "") * 24;
			}
		} catch (Exception e) {
			RouterLog.warn("WifiSleepActivity", "SimpleDateFormatException : ", e);
		}
		// With zero hours a minutes-only message is used; isShowCountDownHour sends the text to a
		// toast instead of the countdown view.
		if (countdownHours == 0) {
			if (isShowCountDownHour) {
				ToastHelper.getInstance().showToast(
						WifiSleepActivity.this,
						getResources()
								.getString(
										R.string.sleep_countdown_minute,
										Integer.parseInt(String.valueOf(countdownMinutes)),
										statusTips));
			} else {
				countdownTv.setText(getResources()
						.getString(R.string.sleep_countdown_minute,
								Integer.parseInt(String.valueOf(countdownMinutes)),
								statusTips));
			}
			
		} else {
			if (isShowCountDownHour) {
				ToastHelper.getInstance()
						.showToast(
								WifiSleepActivity.this,
								getResources()
										.getString(
												R.string.sleep_countdown,
												Integer.parseInt(String.valueOf(countdownHours)),
												Integer.parseInt(String.valueOf(countdownMinutes)),
												statusTips));
			} else {
				countdownTv.setText(getResources()
						.getString(R.string.sleep_countdown,
								Integer.parseInt(String.valueOf(countdownHours)),
								Integer.parseInt(String.valueOf(countdownMinutes)),
								statusTips));
			}
		}
	}
	
	/**
	 * 休眠周期选择处理监听器
	 */
	private android.content.DialogInterface.OnClickListener dormancyTipListener =
			new WifiSleepRepeatListener(this);

	private DialogInterface.OnClickListener closeConfirmListener = new WifiSleepCloseTypeListener(this);

	private DialogInterface.OnClickListener weekPickerListener = new WifiSleepDayListener(this);

	static void applyCycleType(WifiSleepActivity activity, int index) {
		activity.applyCycleType(index);
	}

	/**
	 * 根据不同的周期设置
	 */
	private void applyCycleType(int index) {
		// Rows 0 and 1 store fixed day sets, "0 1 2 3 4 5 6 " and "0 1 2 3 4 "; row 2 stores an
		// empty set, which buildSetRequest sends as today only. Any other row opens the day
		// dialog, pre-ticked from the stored days.
		if (0 == index) {
			cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[index]);
			PreferenceStore.setSleepType(this,"0 1 2 3 4 5 6 ");
		} else if (1 == index) {
			cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[index]);
			PreferenceStore.setSleepType(this, "0 1 2 3 4 ");
		} else if (2 == index) {
			cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[index]);
			PreferenceStore.setSleepType(this, "");
		} else {
			String temp = PreferenceStore.getSleepType(this);
			// Each flag is ticked when its digit appears in the stored string; single digits 0 to
			// 6 cannot be confused with each other.
			for (int i = 0; i < dayChecked.length; i++) {
				if (!temp.contains(""+i)) {
					dayChecked[i] = false;
				} else {
					dayChecked[i] = true;
				}
			}
			DialogManager.showWeekChoiceDialog(WifiSleepActivity.this,
					getString(R.string.personalise), Labels.getWeekLabels(
							getApplicationContext()), dayChecked, weekPickerListener);
		}
	}

	static void applyDayChoice(WifiSleepActivity activity, int index) {
		activity.restoreCycleType(index);
	}

	/**
	 * Back cycle type.
	 *
	 * @param index
	 *            the index
	 */
	private void restoreCycleType(int index) {
		// Index 0 sets cycle type 2 and index 7 sets cycle type 0; any other index rebuilds the
		// cycle from the stored day string.
		if (index == 0) {
			PreferenceStore.setCycleType(this, 2);
			cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[2]);
		} else if (index == 7) {
			PreferenceStore.setCycleType(this, 0);
			cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[0]);
		} else {
			weekStr = PreferenceStore.getSleepType(this);
			setCycleWeeks(weekStr);
		}
	}

	private void setCycleWeeks(String weeks) {
		RouterLog.debug("WifiSleepActivity","wifi sleep ---> setBackCycleType weeks:" + weeks);
		// Matching against the full and workday sets works only on the sorted form, so "4 0 1 2 3"
		// is still treated as type 1.
		if (!weeks.equals("")) {
			// split drops trailing empty strings, so the trailing spaces from previousWeekDays add
			// no entries.
			String[] tempWeek = weeks.split(" ");
			String weekTemp = sortWeekDays(tempWeek).toString();
			if (weekTemp.equals("0 1 2 3 4 5 6 ")) {
				PreferenceStore.setCycleType(WifiSleepActivity.this, 0);
				PreferenceStore.setSleepType(WifiSleepActivity.this,"0 1 2 3 4 5 6 ");
				cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[0]);
			} else if (weekTemp.equals("0 1 2 3 4 ")) {
				PreferenceStore.setCycleType(WifiSleepActivity.this, 1);
				PreferenceStore.setSleepType(WifiSleepActivity.this,"0 1 2 3 4 ");
				cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[1]);
			} else {
				// Any other set is custom, type 3: the label lists each day name in the order
				// sortWeekDays left in tempWeek, and the stored string is rewritten in ascending
				// order.
				PreferenceStore.setCycleType(WifiSleepActivity.this, 3);
				StringBuffer weekStringBuffer = new StringBuffer();
				StringBuffer typeStr = new StringBuffer();
				for (int i = 0; i < tempWeek.length; i++) {
					weekStringBuffer.append(getResources().getStringArray(R.array.week_content)
							[Integer.parseInt(tempWeek[i])] + " ");
				}
				cycleTv.setText(weekStringBuffer.toString());
				for (int i = 0; i < dayChecked.length; i++) {
					if (!weekTemp.contains(""+i)) {
						dayChecked[i] = false;
					} else {
						dayChecked[i] = true;
						typeStr.append(i + " ");
					}
				}
				PreferenceStore.setSleepType(this, typeStr.toString());
			}
		} else {
			PreferenceStore.setCycleType(WifiSleepActivity.this, 2);
			PreferenceStore.setSleepType(WifiSleepActivity.this,"");
			cycleTv.setText(getResources().getStringArray(R.array.cycle_type)[2]);
		}
		// The shown label becomes the cycle type in sleepData, which is what the done-button check
		// compares.
		sleepData.setCycleType(cycleTv.getText().toString());
	}

	/*
	 * 显示时间设置框
	 */
	private void showTimeDialog(Context context, String hour, String minute, int titleId, boolean isStart){
		// The positive button hands the picked time to WifiSleepTimeListener with isStart; cancel
		// only closes the dialog.
		TimePickerAlertDialog timeDialog = new TimePickerAlertDialog(context, hour, minute,
				isStart, false);
		timeDialog.show();
		timeDialog.setTitle(titleId);
		timeDialog.setPositiveButton(R.string.action_done, new WifiSleepTimeListener(this,isStart));
		timeDialog.setNegativeButton(R.string.action_cancel, null);
		// Keeps the soft keyboard hidden while the picker is open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	

	
	/**
	 *两位数转换方法
	 * */ 
	private String formatTwoDigits(int time){
		// Pads to two digits, e.g. 5 gives "05" and 12 gives "12".
		return time<10?"0"+time:""+time;
	}

	/**
	 * 将时间字符串转换为int
	 * @param time 
	 * @return
	 */
	private int parseHour(String time){
		// Expects HH:mm; only the part before the colon is used.
		String[] temp = time.split(":");
		int timeHour = 0;
		for(int i = 0; i<temp.length; i++){
			timeHour = Integer.parseInt(temp[0]);
		}
		return timeHour;
	}
	
	private int parseMinute(String time){
		// A string without a colon throws ArrayIndexOutOfBoundsException here.
		String[] temp = time.split(":");
		int timeMinute = 0;
		for(int i = 0; i<temp.length; i++){
			timeMinute = Integer.parseInt(temp[1]);
		}
		return timeMinute;
	}

	static void updateNextDayLabel(WifiSleepActivity activity, String startTime, String endTime) {
		activity.updateNextDayLabel(startTime, endTime);
	}
	
	private void updateNextDayLabel(String startTime, String endTime){
		int startHour = parseHour(startTime);
		int startMinute = parseMinute(startTime);
		int endHour = parseHour(endTime);
		int endMinute = parseMinute(endTime);
		// An end at or before the start counts as the next day, so 23:00 to 07:00 and 08:00 to
		// 08:00 both set nextDay.
		if(startHour > endHour || (startHour==endHour && startMinute >= endMinute)){
			endDateTv.setText(R.string.next_day);
			nextDay = true;
		}else{
			endDateTv.setText("");
			nextDay = false;
		}
	}
	
	/**
	 * Sort week days.
	 *
	 * @param orgStr
	 *            the org str
	 */
	private StringBuffer sortWeekDays(String[] orgStr) {
		// Sorts the caller's array in place, which setCycleWeeks relies on when it builds the
		// labels. Parsing also normalises entries, so "03" is written back as "3".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < orgStr.length - 1; i++) {
			for (int j = i + 1; j < orgStr.length; j++) {
				if (Integer.parseInt(orgStr[i]) > Integer.parseInt(orgStr[j])) {
					String temp = orgStr[i];
					orgStr[i] = orgStr[j];
					orgStr[j] = temp;
				}
			}
		}
		for (int i = 0; i < orgStr.length; i++) {
			sb.append(Integer.parseInt(orgStr[i]) + " ");
		}
		return sb;
	}

	private StringBuffer nextWeekDays(String array) {
		StringBuffer sb = new StringBuffer();
		// Turns stored indices into the router form by adding one and wrapping 6 to 0, so "5 6 "
		// gives "6 0 ". Output follows index order, not input order.
		for (int i = 0; i < dayChecked.length; i++) {
			if (array.contains(i + "")){				
				int temp = i < 6 ? (i+1):0;
				sb.append(temp + " ");
			}
		}
		return sb;
	}

	private StringBuffer previousWeekDays(String array) {
		StringBuffer sb = new StringBuffer();
		// Reverse of nextWeekDays: router "0 1 " gives stored "6 0 ", which setCycleWeeks then
		// sorts.
		for (int i = 0; i < dayChecked.length; i++) {
			if (array.contains(i + "")){				
				int temp = i > 0 ? (i-1):6;
				sb.append(temp + " ");
			}
		}
		return sb;
	}

	/**
	 * 星期获取
	 */
	public static String weekdayOf(Date now) {
		String[] weekdays = { "0", "1", "2", "3", "4", "5", "6" };
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so the result runs "0" (Sunday) to "6".
		int dayofweek = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayofweek < 0) {
			dayofweek = 0;
		}
		return weekdays[dayofweek];
	}

	/**
	 * Refresh data.
	 */
	private void startRefreshTimer() {
		refreshTimer = new Timer();
		refreshHandler = new WifiSleepHandler(this);
		refreshTask = new WifiSleepTimerTask(this);
		// Runs the task at once and then every 60 seconds on the Timer's own thread, until
		// onDestroy cancels it.
		refreshTimer.schedule(refreshTask, 0, 60 * 1000);
	}

	/**
	 * wifi休眠信息接口返回异常时
	 * 使用界面当前数据显示
	 */
	private void saveLocalState() {
		// Uses what the views show as the baseline and resets the stored cycle to every day, so
		// later edits are measured against it.
		sleepData.setWifiSleepSwitch(wifiDormancyToggle.isChecked());
		sleepData.setStartTime(startTimeTv.getText().toString());
		sleepData.setEndTime(endTimeTv.getText().toString());
		sleepData.setCycleType(cycleTv.getText().toString());
		setControlsEnabled(sleepData.getWifiSleepSwitch());
		startTime = sleepData.getStartTime();
		endTime = sleepData.getEndTime();
		updateNextDayLabel(sleepData.getStartTime(), sleepData.getEndTime());
		PreferenceStore.setCycleType(this, 0);
		PreferenceStore.setSleepType(this, "0 1 2 3 4 5 6 ");
		if (wifiDormancyToggle.isChecked()) {
			countdownTv.setVisibility(View.VISIBLE);
		} else {
			countdownTv.setVisibility(View.INVISIBLE);
		}
	}

	private void setControlsEnabled(boolean checked) {
		// Disabled rows ignore taps; labels turn grey and arrows switch to the locked image.
		endLayout.setEnabled(checked);
		startLayout.setEnabled(checked);
		settingLayout.setEnabled(checked);
		if (checked) {
			setLightText(startTimeTv);
			setDarkText(leftTv);
			setDarkText(endTimeLabelTv);
			setLightText(endTimeTv);
			setDarkText(settingTv);
			setLightText(endDateTv);
			setLightText(timeSettingTv);
			setLightText(cycleTv);
			startGoArrow.setBackgroundResource(R.drawable.forward);
			endGoArrow.setBackgroundResource(R.drawable.forward);
			settingGoArrow.setBackgroundResource(R.drawable.forward);
		} else {
			setGreyText(startTimeTv);
			setGreyText(leftTv);
			setGreyText(endTimeLabelTv);
			setGreyText(endTimeTv);
			setGreyText(settingTv);
			setGreyText(endDateTv);
			setGreyText(timeSettingTv);
			setGreyText(cycleTv);
			startGoArrow.setBackgroundResource(R.drawable.forward_locked);
			endGoArrow.setBackgroundResource(R.drawable.forward_locked);
			settingGoArrow.setBackgroundResource(R.drawable.forward_locked);
		}
	}

	private void setDarkText(View v) {
		((TextView) v).setTextColor(getResources().getColor(R.color.dark_black));
	}

	private void setGreyText(View v) {
		((TextView) v).setTextColor(getResources().getColor(R.color.grey));
	}

	private void setLightText(View v) {
		((TextView) v).setTextColor(getResources().getColor(R.color.light_color));
	}
	
	@Override
	public void onRequestSuccess(int requestCode,String datas) {
		// The base class sees every reply before this screen parses it.
		super.onRequestSuccess(requestCode, datas);
		RouterLog.debug("WifiSleepActivity",
				"onRequestSuccess ---> requestCode:" + requestCode + " data:" + datas);
		ResponseGetWifiSleep getWifiSleepData = null;
		Gson gson = new Gson();
		switch (requestCode) {
			case 1024:
				RouterLog.debug("WifiSleepActivity",
						"onRequestSuccess ---> requestAction:GET_WIFI_SLEEP_CODE");
				ResponseHeaderBean header = null;
				try {
					// Both beans are read from the same JSON; a parse failure leaves them null and
					// falls to the local-state branch.
					header = gson.fromJson(datas, ResponseHeaderBean.class);
					getWifiSleepData=gson.fromJson(datas,ResponseGetWifiSleep.class);
				} catch (Exception e) {
					RouterLog.warn("WifiSleepActivity", "onRequestSuccess ---> Exception:",e);
				}
				// Status -1 closes the screen with a toast, except when the router version is
				// unknown or equals the one string checked, where the local state is kept.
				if (header != null && header.status == -1) {
					if (RouterInfoData.routerCurVersion != null && !"5.0.007S".equals(RouterInfoData.routerCurVersion)) {
						ToastHelper.getInstance().showToast(WifiSleepActivity.this,
								getResources().getString(R.string.get_router_info_failed));
						finish();
					} else {
						saveLocalState();
						updateDoneButton(sleepData.isChanged());
					}
				} else if (header != null && header.status == -18){
					saveLocalState();
					updateDoneButton(sleepData.isChanged());
				} else if (header != null && header.status==0 && getWifiSleepData != null) {
					//成功
					sleepData.setWifiSleepSwitch(getWifiSleepData.result.isWifiDormancy);
					sleepData.setStartTime(getWifiSleepData.result.startTime);
					sleepData.setEndTime(getWifiSleepData.result.endTime);
					wifiDormancyToggle.setChecked(getWifiSleepData.result.isWifiDormancy);
					startTimeTv.setText(getWifiSleepData.result.startTime);
					endTimeTv.setText(getWifiSleepData.result.endTime);
					setControlsEnabled(sleepData.getWifiSleepSwitch());
					if (wifiDormancyToggle.isChecked()) {
						countdownTv.setVisibility(View.VISIBLE);
					} else {
						countdownTv.setVisibility(View.INVISIBLE);
					}
					// The router sends days comma-separated; spaces make them match the stored
					// form before the shift down.
					String cycleType = getWifiSleepData.result.cycleType.replace(",", " ");//处理 0,1 格式数据
					RouterLog.debug("WifiSleepActivity",
							"wifi sleep ---> onRequestSuccess cycleType:"
									+ getWifiSleepData.result.cycleType);
					// Empty or "*" means a one-off schedule, stored as no days.
					if (cycleType.equals("") || cycleType.contains("*")) {
						setCycleWeeks("");
					} else {
						setCycleWeeks(previousWeekDays(cycleType) + " ");
					}
					startTime = sleepData.getStartTime();
					endTime = sleepData.getEndTime();
					updateNextDayLabel(getWifiSleepData.result.startTime, getWifiSleepData.result.endTime);
					is24GEnable = getWifiSleepData.result.is24GEnable;
					showCountdown(getWifiSleepData.result.is24GEnable,false);
				} else {
					//其他状态
					saveLocalState();
					updateDoneButton(sleepData.isChanged());
				}
				// Whatever branch ran, the form is revealed with the slide animation.
				progressBar.setVisibility(View.GONE);
				wifiDormancyLayout.setVisibility(View.VISIBLE);
				Animation pushUpIn = AnimationUtils.loadAnimation(WifiSleepActivity.this,
						R.anim.slide_anim_wlan);
				wifiDormancyLayout.startAnimation(pushUpIn);
				break;
			case 1025:
				RouterLog.debug("WifiSleepActivity",
						"onRequestSuccess ---> requestAction:ACTION_SET_WLAN_SETTING_CODE");
				ResponseSetWifiSleep setWifiSleepResponse = null;
				try {
					setWifiSleepResponse = gson.fromJson(datas, ResponseSetWifiSleep.class);
				} catch (Exception e) {
					RouterLog.warn("WifiSleepActivity", "onRequestSuccess ---> Exception:",e);
				}
				// Success shows the countdown as a toast when sleep is on; the screen closes after
				// any reply.
				if (setWifiSleepResponse != null && setWifiSleepResponse.status==0 && setWifiSleepResponse.result != null) {
					if (sleepData.getWifiSleepSwitch()) {
						showCountdown(setWifiSleepResponse.result.is24GEnable,true);
					} else {
						ToastHelper.getInstance().showToast(
								getApplicationContext(),
								getString(R.string.wifi_change_success));
					}
				} else {
					RouterLog.debug("WifiSleepActivity", "onRequestSuccess ---> requestCode:" + requestCode);
					ToastHelper.getInstance().showToast(
							WifiSleepActivity.this,
							getResources().getString(
									R.string.wifi_sleep_response_data_error));
				}
				showProgress(false);
				updateDoneButton(sleepData.isChanged());
				finish();
				break;
		}
	}

	@Override
	public void onRequestStart(int requestCode) {
		RouterLog.debug("WifiSleepActivity", "onRequestStart ---> requestCode:" + requestCode);
	}
	
	/**---------------------------------------activibityselfmethod-----------------------------------------------*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		RouterLog.debug("WifiSleepActivity", "onOptionsItemSelected ---> item.getItemId():"
				+ item.getItemId());
		switch (item.getItemId()) {
		case android.R.id.home: {
				// Unsaved changes prompt before leaving, and the back key below does the same.
				if (sleepData.isChanged()) {
					showSaveDialog();
				} else {
					finish();
				}
				return true;
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sleepData.isChanged()) {
				showSaveDialog();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 保存dialog
	 */
	private void showSaveDialog() {
		DialogManager.showConfirmDialog(WifiSleepActivity.this,
				getString(R.string.save_change_tips), R.string.save_change, R.string.give_up,
				new WifiSleepCallback(this));
	}

	/**
	 * 变更信息提交
	 */
	public void submitSettings() {
		// The returned request is passed to the loading dialog.
		HttpRequest request = requestManager.sendRemoteRequest(1025,
				buildSetRequest(), this);
		showLoadingDialog(true,
				context.getResources().getString(R.string.wait_dialog_message), request);
	}

	@Override
	public void onRequestError(int requestCode, int httpStatus, int errorCode, String response) {
		super.onRequestError(requestCode, httpStatus, errorCode, response);
		RouterLog.debug("WifiSleepActivity",
				"onRequestError ---> requestCode:" + requestCode + ", errmsg:" + response);
		progressBar.setVisibility(View.GONE);
		switch (requestCode) {
			case 1024:
				RouterLog.debug("WifiSleepActivity",
						"onRequestError ---> requestAction:GET_WIFI_SLEEP_CODE");
				
				// A failed load shows the retry view; its button calls loadSleepSettings again.
				failureLayout.setVisibility(View.VISIBLE);
				break;
			case 1025:
				RouterLog.debug("WifiSleepActivity",
						"onRequestError ---> requestAction:SET_WIFI_SLEEP_CODE");
				showProgress(false);
				// For 403, 401 and 404 the screen stays open; any other status shows a router
				// error and closes it.
				if (httpStatus!= HttpURLConnection.HTTP_FORBIDDEN &&
						httpStatus != HttpURLConnection.HTTP_UNAUTHORIZED &&
						httpStatus != HttpURLConnection.HTTP_NOT_FOUND) {
					CommonUtil.showRouterError(context, httpStatus);
					finish();
				}
				break;
		}
	}

	@Override
	public void onRequestCancel(int requestCode) {
		RouterLog.debug("WifiSleepActivity", "onRequestCancel ---> requestCode:" + requestCode);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer started in initData runs until the screen is gone.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// The static toggle is let go unless a newer screen has set its own.
		if (wifiDormancyToggle != null && wifiDormancyToggle.getContext() == this) {
			wifiDormancyToggle = null;
		}
	}
}
