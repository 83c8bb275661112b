/*
 * Shows and edits one device's parental-control settings on the router: a master switch, a daily
 * ban window and a URL filter. requestParentControl sends request 1036 with the MAC held in
 * DeviceDetailsActivity.deviceMac, and onRequestSuccess copies the reply into parentControlData.
 * The ban-time and URL-filter rows open child screens, and onActivityResult writes their results
 * back into that same object. The save button is enabled only when parentControlData.isChanged()
 * reports a change; saving sends request 1037, and its reply closes the screen. The limit-type
 * strings "allType", "banType" and "allBanType" are rewritten on load, on opening the filter page
 * and on save, so the router and the filter page each get the form they expect.
 */
package com.letv.router.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.ParentControlData;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBeanGetParentControl;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetParentControl;
import com.letv.router.remotecontrol.responsebean.ResponseGetParentControl;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 家长控制
 *
 */
public class ParentControlActivity extends RouterBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final static String TAG = "ParentControlActivity";
	private RelativeLayout settingsLayout;

	private ToggleButton openToggle;
	private RelativeLayout banTimeLayout;
	private RelativeLayout urlFilterLayout;
	private Button saveButton;
	private TextView banTimeText;
	private ProgressBar progressBar;
	private TextView urlFilterText;
	private LinearLayout failureLayout;
	private Button refreshButton;
	private HttpRequestManager requestManager;
	private ImageView banTimeArrow;
	private ImageView urlFilterArrow;
	/**
	 * Single holder of the edited settings; every request and every save-button decision reads
	 * from it.
	 */
	private ParentControlData parentControlData;
	/**
	 * Scratch values written by fillDefaultBanTime, computeBanEndTime and onActivityResult before
	 * being copied into parentControlData.
	 */
	private String banStartTime;
	private String banEndTime;

	/**
	 * Limit type handed to the URL filter page, with "allType" replaced by "banType".
	 */
	private String limitType;
	/**
	 * Limit type and site list returned by the URL filter page, normalized in onActivityResult
	 * before being stored.
	 */
	private String resultLimitType;
	private List<String> webSites;
	/** 上次传给网址过滤页面的网址 */
	public static List<String> lastWebSites = null;
	/**
	 * These two codes let onActivityResult tell a ban-time result from a URL-filter result.
	 */
	private final int banTimeRequestCode = 0;
	private final int urlFilterRequestCode = 1;

	private Context context;
	

	@Override
    public void initViews() {
        setActionBarTitle(getString(R.string.parent_control));
        setContentView(R.layout.activity_parent_contorl);
    }

    @Override
    public void initData() {
		settingsLayout=(RelativeLayout) findViewById(R.id.parent_control_set_rl);
		openToggle = (ToggleButton) findViewById(R.id.parent_control_open);
		banTimeLayout = (RelativeLayout) findViewById(R.id.ban_time_rl);
		urlFilterLayout = (RelativeLayout) findViewById(R.id.URL_filter_rl);
		saveButton = (Button) findViewById(R.id.save_parent_control_set);
		banTimeText = (TextView) findViewById(R.id.ban_time_tv);
		progressBar = (ProgressBar) findViewById(R.id.parent_control_probar);
		urlFilterText = (TextView) findViewById(R.id.URL_filter_tv);
		banTimeArrow = (ImageView) findViewById(R.id.ban_time_go);
		urlFilterArrow = (ImageView) findViewById(R.id.URL_filter_go);
		failureLayout=(LinearLayout) findViewById(R.id.parent_control_failure_ll);
		refreshButton=(Button) findViewById(R.id.parent_control_refresh_btn);
		// Save stays disabled until an edit makes parentControlData report a change.
		setSaveEnabled(false);
    }

    @Override
    public void initListeners() {
        openToggle.setOnCheckedChangeListener(this);
        banTimeLayout.setOnClickListener(this);
		urlFilterLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
    }

    @Override
    public void initHelpers() {
        context = this;
        parentControlData = new ParentControlData();
        // Loading starts as soon as the data holder exists, so the first screen is the progress
        // bar.
        requestParentControl();
    }

    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.parent_control_open: {
			RouterLog.debug(TAG, "parent control---> isChecked:" + isChecked);
			// Rows are greyed and locked before the switch is recorded, so they always match the
			// toggle.
			updateItemsEnabled(isChecked);
			parentControlData.setControlSwitch(isChecked);
			break;
		}
		default: {
			break;
		}
		}
		// Toggling back to the loaded value disables save again, as far as isChanged compares
		// against the loaded state.
		setSaveEnabled(parentControlData.isChanged());
	}

	private void setSaveEnabled(boolean enable) {
		saveButton.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.ban_time_rl: {

			// Guarantees the picker receives a start and end time even when the router sent none.
			fillDefaultBanTime();
			bundle = new Bundle();
			bundle.putString("banStartTime", parentControlData.getBanStartTime());
			bundle.putString("banEndTime", parentControlData.getBanEndTime());
			startActivityWithBundle(BanTimeActivity.class, bundle, banTimeRequestCode);
			break;
		}
			
		case R.id.URL_filter_rl:
			normalizeUrlFilter();
			limitType=parentControlData.getLimitType();
			// The filter page is never given "allType"; it sees "banType", and the empty list
			// stands for "no sites".
			if (parentControlData.getLimitType().equals("allType")) {
				limitType = "banType";
			}

			bundle = new Bundle();
			bundle.putString("limitType", limitType);
			bundle.putStringArrayList("webSite", parentControlData.getWebSite());
			lastWebSites = parentControlData.getWebSite();
			RouterLog.debug(TAG, "onClick ---> mLimiteType " + limitType);
			startActivityWithBundle(URLFilterActivity.class, bundle,urlFilterRequestCode);
			break;
		case R.id.save_parent_control_set:
			fillDefaultBanTime();
			// An unset limit type is saved as "allBanType". "banType" with no sites, or with the
			// single entry "", is saved as "allType". For example, ["" ] with "banType" is sent as
			// "allType".
			if (parentControlData.getLimitType().equals("")) {
				parentControlData.setLimitType("allBanType");
			}
			if (parentControlData.getLimitType().equals("banType")&& (parentControlData.getWebSite().size()==0 || 
							(parentControlData.getWebSite().size()==1 && parentControlData.getWebSite().get(0).equals("")))) {
					parentControlData.setLimitType("allType");
			}
			saveParentControl();
			break;
		case R.id.parent_control_refresh_btn:
			requestParentControl();
			break;
		default:
			break;
		}
	}

	/**
	 * request the current parent control settings from the router
	 */
	private void requestParentControl() {
		// Settings are hidden and the retry view is cleared while loading, so a refresh tap starts
		// from the spinner.
		settingsLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		failureLayout.setVisibility(View.GONE);
		RouterLog.debug(TAG, " DeviceDetailsActivity.DEVICEMAC "+ DeviceDetailsActivity.deviceMac);
		requestManager = HttpRequestManager.getInstance(ParentControlActivity.this.getApplicationContext());
		// With no network the screen closes with a toast. With a network but an offline session,
		// the retry view is shown instead.
		if(isNetworkConnected()){
			if(userSession.isOnline()){
				RequestBeanGetParentControl requestBeanGetParentControl = null;
				requestBeanGetParentControl = new RequestBeanGetParentControl(
						"getParentControl", DeviceDetailsActivity.deviceMac);
				// The reply arrives in onRequestSuccess or onRequestError with code 1036.
				requestManager.sendRemoteRequest(1036,
						requestBeanGetParentControl, this);
			}else{
				// Not reachable: the retry view shows, as on a failed get.
				progressBar.setVisibility(View.GONE);
				failureLayout.setVisibility(View.VISIBLE);
			}
		}else{
			finish();
			ToastHelper.getInstance().showToast(this,getResources().getString(R.string.net_connect_error));
		}
	}

	/**
	 * fill in a default ban period starting now when none is set
	 */
	private void fillDefaultBanTime() {
		// Only an empty start time is filled. The start is the current time as "HH:mm", and the
		// end is 12 hours later.
		if (parentControlData.getBanStartTime().equals("")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			try {
				banStartTime = simpleDateFormat.format(new Date());
			} catch (Exception e) {
				RouterLog.warn(TAG, "SimpleDateFormatException : ", e);
			}
			parentControlData.setBanStartTime(banStartTime);
			computeBanEndTime(banStartTime);
			parentControlData.setBanEndTime(banEndTime);
		}
	}

	private void normalizeUrlFilter() {
		if (parentControlData.getLimitType().equals("")) {
			parentControlData.setLimitType("allBanType");
		}
		// Under "allBanType", a list that is empty or holds only "" is cleared, so the filter page
		// gets an empty list instead of one blank entry.
		if (parentControlData.getLimitType().equals("allBanType")&& (parentControlData.getWebSite().size()==0 || 
						(parentControlData.getWebSite().size()==1 && parentControlData.getWebSite().get(0).equals("")))) {
            parentControlData.getWebSite().clear();
		}
    }

    /** 初始化结束时间 结束时间=开始时间+12h */
    private void computeBanEndTime(String timeHours_Minutes) {
        int hours = 0;
        String minutes = "";
        int endHours = 0;
        // Expects "HH:mm". The hour is parsed as a number, and the minutes are kept as text so a
        // leading zero survives.
        String[] timeArray = timeHours_Minutes.split(":");
		for (int i = 0; i < timeArray.length; i++) {
			hours = Integer.parseInt(timeArray[0]);
			minutes = timeArray[1];
		}
		// A shift of 12 hours wraps within the day: 09:30 gives 21:30, and 15:05 gives 3, padded
		// to 03:05.
		if (hours < 12) {
			endHours = hours + 12;
			banEndTime = padTwoDigits(endHours) + ":" + minutes;
		} else if (hours >= 12) {
			endHours = hours - 12;
			banEndTime = padTwoDigits(endHours) + ":" + minutes;
		}
	}

	/**
	 * Pads to two digits: 3 gives "03", and 21 stays "21".
	 */
	private String padTwoDigits(int time) {
		if (time < 10) {
			return String.valueOf("0" + time);
		} else {
			return String.valueOf("" + time);
		}
	}

	private void startActivityWithBundle(
			Class<?> clazz, Bundle bundle, int requestCode) {
		// The request code comes back in onActivityResult to pick which result to apply.
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * set parent control info
	 * 
	 */
	private void saveParentControl() {
		// Sends the current contents of parentControlData as request 1037. onClick has already
		// normalized the limit type and time window.
		RequestBeanSetParentControl requestSetParentControl = null;
		requestSetParentControl = new RequestBeanSetParentControl(
				"setParentControl");
		requestSetParentControl.setDeviceMac(DeviceDetailsActivity.deviceMac);
		requestSetParentControl.setParentControl(parentControlData
				.getControlSwitch());
		requestSetParentControl.setControlStartTime(parentControlData
				.getBanStartTime());
		requestSetParentControl
				.setControlEndTime(parentControlData.getBanEndTime());
		requestSetParentControl.setLimitType(parentControlData.getLimitType());
		requestSetParentControl.setWebSite(parentControlData.getWebSite());
		HttpRequest request = requestManager.sendRemoteRequest(
				1037,
				requestSetParentControl, this);
		// The returned request is passed to the loading dialog so it can be tied to that request.
		showLoadingDialog(true, context.getResources().getString(R.string.wait_dialog_message), request);
	}

	/**
	 * 封禁 项目是否可用
	 * 
	 * @param enabled
	 *            enabled
	 */
	private void updateItemsEnabled(boolean enabled) {
		// When disabled, both rows stop taking clicks and show grey text and locked arrows.
		urlFilterLayout.setClickable(enabled);
		banTimeLayout.setClickable(enabled);
		if (!enabled) {
			urlFilterText.setTextColor(getResources().getColor(R.color.grey));
			banTimeText.setTextColor(getResources().getColor(R.color.grey));
			banTimeArrow
					.setBackgroundResource(R.drawable.forward_locked);
			urlFilterArrow
					.setBackgroundResource(R.drawable.forward_locked);
		} else {
			urlFilterText.setTextColor(getResources()
					.getColor(R.color.dark_black));
			banTimeText
					.setTextColor(getResources().getColor(R.color.dark_black));
			banTimeArrow
					.setBackgroundResource(R.drawable.forward);
			urlFilterArrow
					.setBackgroundResource(R.drawable.forward);
			
		}
	}
	@Override
	public void onRequestSuccess(int requestCode, String result) {
		super.onRequestSuccess(requestCode, result);
		RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:" + requestCode
				+ " data:" + result);
		Gson gson = new Gson();
		switch (requestCode) {
		case 1037:
			ResponseHeaderBean responseHeader = null;
			RouterLog.debug(TAG, 
					"onRequestSuccess ---> requestAction:SET_PARENT_CONTROL_ACTION");
			try {
				responseHeader = gson.fromJson(result, ResponseHeaderBean.class);
			} catch (Exception e) {
				RouterLog.warn(TAG, "onRequestSuccess ---> Exception:", e);
			}
			// A parse failure and a nonzero status both count as a failed save.
			if ((responseHeader!= null) && (responseHeader.status == 0)) {
				setSucceeded = true;
			} else {
				setSucceeded =false;
				RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:"+ requestCode);
				
			}
			Handler handler=new Handler();
			// The outcome is kept in setSucceeded, and handling continues one second later on this
			// thread's looper.
			handler.postDelayed(new ParentControlRunnable(this), 1000);
			
			break;
		case 1036:
			RouterLog.debug(TAG, "onRequestSuccess ---> requestAction:GET_PARENT_CONTROL_ACTION");
			ResponseGetParentControl responseParentControl = null;
			try {
				responseParentControl = gson.fromJson(result, ResponseGetParentControl.class);
			} catch (Exception e) {
				RouterLog.warn(TAG, "onRequestSuccess ---> Exception:", e);
			}
			// On failure a toast is shown, but the settings panel still appears with whatever
			// parentControlData holds.
			if (responseParentControl != null
					&& responseParentControl.status == 0) {
				applyGetResponse(responseParentControl);
				// Setting the toggle can fire onCheckedChanged, which may enable save. The
				// setSaveEnabled(false) below overrides that, because freshly loaded values are
				// not an edit.
				openToggle.setChecked(parentControlData.getControlSwitch());
			} else {
				ToastHelper.getInstance().showToast(this,getResources().getString(R.string.get_router_info_failed));
			}
			updateItemsEnabled(parentControlData.getControlSwitch());
			setSaveEnabled(false);
			progressBar.setVisibility(View.GONE);
			settingsLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_anim_wlan); 
			settingsLayout.startAnimation(animation); 

			break;
		}
	}

	/**
	 * Success and failure both end by hiding progress and closing the screen; only the toast
	 * differs.
	 */
	void onFinished(Boolean isSet) {
		if (isSet) {
			ToastHelper.getInstance().showToast(
					getApplicationContext(),
					getString(R.string.wifi_change_success));
		} else {
			ToastHelper.getInstance().showToast(this,getResources().getString(R.string.get_router_info_failed));
		}
		showProgress(false);
		setSaveEnabled(false);
		finish();
	}
	@Override
	public void onRequestStart(int requestCode) {
		RouterLog.debug(TAG, "onRequestStart ---> requestCode:" + requestCode);
	}

	@Override
	public void onRequestError(int requestCode, int errCode, int errorType,
			String errMsg) {
		super.onRequestError(requestCode, errCode, errorType, errMsg);
		RouterLog.debug(TAG, "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errMsg);
		// The spinner is hidden for every failed request.
		progressBar.setVisibility(View.GONE);
		switch (requestCode) {
		case 1037:
			RouterLog.debug(TAG, 
					"onRequestError ---> requestAction:SET_PARENT_CONTROL_ACTION");
			showProgress(false);
			setSaveEnabled(false);
			// For error codes 401, 403 and 404 the screen stays open and no router error is shown
			// here. Any other code shows the router error and closes the screen.
			if(errCode!=403 && errCode!=401 && errCode!=404){
				CommonUtil.showRouterError(context,errCode);
				finish();
		    }
			break;
		case 1036:
			RouterLog.debug(TAG, 
					"onRequestError ---> requestAction:GET_PARENT_CONTROL_ACTION");
			// A failed load leaves the settings hidden and offers the refresh button.
			failureLayout.setVisibility(View.VISIBLE);
			break;
		
		}
		
	}

	@Override
	public void onRequestCancel(int requestCode) {
		RouterLog.debug(TAG, "onRequestCancel ---> requestCode:" + requestCode);
	}

	/**
	 * Maps the router's reply onto the screen's model. "allType" becomes "banType" with an empty
	 * list. Other types keep their list with empty entries removed.
	 */
	private void applyGetResponse(ResponseGetParentControl responseParentControl) {
		parentControlData.setControlSwitch(responseParentControl.result.isParentControl);
		parentControlData.setBanStartTime(responseParentControl.result.controlStartTime);
		parentControlData.setBanEndTime(responseParentControl.result.controlEndTime);
		if (responseParentControl.result.limitType
				.equals("allType")) {

			parentControlData.setLimitType("banType");
			responseParentControl.result.webSite.clear();
			parentControlData.setWebSite(responseParentControl.result.webSite);
		} else {
			parentControlData.setLimitType(responseParentControl.result.limitType);
			if(!responseParentControl.result.webSite.isEmpty()){
				for(int i=0; i<responseParentControl.result.webSite.size();i++){
					if(TextUtils.isEmpty(responseParentControl.result.webSite.get(i))){
						// Stepping i back re-checks the same index after a removal. For example,
						// ["a","","","b"] becomes ["a","b"].
						responseParentControl.result.webSite.remove(i);
						// the next entry has moved into index i
						i--;
					}
				}
			}
			parentControlData.setWebSite(responseParentControl.result.webSite);
		}
	}
	/**
	 * Outcome of the last save reply; it is false until a reply reports status 0.
	 */
	boolean setSucceeded=false;
	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
	ProgressDialog progressDialog=null;

    @Override
    protected void onDestroy() {
    	// A dialog still showing when the activity is destroyed is dismissed first, so its window
    	// is not left attached.
    	if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
        super.onDestroy();
    }
    /**
     * 点击屏幕时隐藏软键盘
     */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {//如果点击是down操作
			// A touch-down outside any input hides the soft keyboard, but only when a focused view
			// has a window token.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled child screens leave parentControlData untouched.
		if (resultCode == RESULT_OK) {
			Bundle bundle;
			switch (requestCode) {
			case banTimeRequestCode:
				bundle = new Bundle();
				bundle = data.getExtras();
				banStartTime = bundle.getString("banStartTime");
				banEndTime = bundle.getString("banEndTime");
				parentControlData.setBanStartTime(banStartTime);
				parentControlData.setBanEndTime(banEndTime);
				break;
			case urlFilterRequestCode:
				bundle = new Bundle();
				bundle = data.getExtras();
				resultLimitType = bundle.getString("limitType");
				webSites = bundle.getStringArrayList("webSite");
				RouterLog.debug(TAG, "onActivityResult ---> mWebSite "
						+ webSites.size());
                // Choosing "allBanType" drops any returned sites. Any other type with an empty
                // list is stored as "allType", which matches the save rule.
                if (resultLimitType.equals("allBanType")) {
                    webSites.clear();
                } else {
                    if (!resultLimitType.equals("allBanType")
                            && (webSites.isEmpty() || webSites.size() == 0)) {
                        resultLimitType = "allType";
                    }
                }
				parentControlData.setLimitType(resultLimitType);
				parentControlData.setWebSite(webSites);
				RouterLog.debug(TAG, "onActivityResult ---> mLimiteType "
						+ parentControlData.getLimitType());
				break;
			default:
				break;
			}
			// Save availability is recomputed after every accepted child-screen result.
			setSaveEnabled(parentControlData.isChanged());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
