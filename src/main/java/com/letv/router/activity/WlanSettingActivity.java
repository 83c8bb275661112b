/*
 * Screen for the router's 2.4G Wi-Fi switch, SSID and password. It loads the current values with a
 * getWlanSettings request (code 1009) and records them in a WifiSettingData that tracks edits.
 * SSID and password are edited in child activities and the switch in place. Save is enabled
 * whenever that data reports a change, asks for confirmation through WlanSettingCallback, and
 * saveWlanSettings sends the changed fields as setWlanSettings (code 1010). initHelpers uses views
 * found in initData, so initData must run first.
 */
package com.letv.router.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.letv.router.entity.WifiSettingData;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseGetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;

import org.apache.http.HttpStatus;

public class WlanSettingActivity extends RouterBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * onActivityResult switches on these request codes, so they must stay distinct compile-time
     * constants.
     */
    private final int ssidRequestCode = 0;
    private final int passwordRequestCode = 1;

    private TextView passwordHint;
    
    private Button saveButton;
    private TextView leftText, passwordText, ssidText;
    private ProgressBar progressBar;
    private RelativeLayout wifiSettingLayout, logoLayout, passwordLayout, ssidLayout;
    private ToggleButton wifiSettingSwitch;
    private ImageView ssidArrow, passwordArrow;
    private LinearLayout failureLayout;
    private Button refreshButton;
    private HttpRequestManager requestManager;
    
    private Context context;

    /**
     * Raised when syncSwitchState changes the toggle in code, so the listener call this causes is
     * not stored as a user edit.
     */
    private boolean ignoreNextCheck = false;
    
    /**
     * Whether the network needs a password; it is taken from the router first, then from the
     * password screen's result.
     */
    private boolean passwordNeeded = false;
    /**
     * Switch state last read from the router; user toggles update only settingData, not this
     * field.
     */
    private boolean wifi24gEnabled = false;

    //判断路由是Repeater还是Router，用于选择保存时的提示信息
    private boolean isRepeater = false;
   
    /**
     * Created in initHelpers before loading, because both request responses and the child-screen
     * results write into it.
     */
    private WifiSettingData settingData = null;
    
    @Override
    public void initViews(){
        setActionBarTitle(getString(R.string.wifi_setting));
        setContentView(R.layout.activity_wlan_setting);
    }
    
    @Override
    public void initData() {
        wifiSettingLayout = (RelativeLayout) findViewById(R.id.wifi_setting);
        wifiSettingSwitch = (ToggleButton) findViewById(R.id.wifi_setting_open);
        
        ssidLayout = (RelativeLayout) findViewById(R.id.wifi_ssid_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.wifi_pwd_setting);
        passwordHint = (TextView) findViewById(R.id.wifi_password_hint);
        saveButton = (Button) findViewById(R.id.save_start_btn);
        ssidText = (TextView) findViewById(R.id.wifi_ssid_setting_tv);
        
        progressBar = (ProgressBar) findViewById(R.id.wifi_setting_probar);
        
        leftText = (TextView) findViewById(R.id.left_tv);
        passwordText = (TextView) findViewById(R.id.wifi_pwd_tv);
        
        logoLayout = (RelativeLayout)findViewById(R.id.router_setting_wlan_logo_rl);
       
        ssidArrow = (ImageView) findViewById(R.id.wifi_ssid_setting_go);
        passwordArrow = (ImageView) findViewById(R.id.wifi_pwd_setting_go);
        failureLayout = (LinearLayout)findViewById(R.id.wlan_data_failure_ll);
        refreshButton = (Button)findViewById(R.id.wlan_data_refresh_btn);
        
        // Save starts disabled until settingData reports an edit.
        setSaveEnabled(false);
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.wifi_setting_open:
                RouterLog.debug("WlanSettingActivity", "2.4G ---> isChecked:" + isChecked);
                // The rows follow the toggle even when the change came from code.
                setControlsEnabled(isChecked);
                // A change made by syncSwitchState is consumed here: nothing is stored and Save
                // keeps its state.
                if(ignoreNextCheck) {
                    ignoreNextCheck = false;
                    return;
                } else {
                    this.settingData.setWifiPwdSwitch(isChecked);
                }
            default:
                break;
        }
        // Reached for user toggles, because the case falls through to default; Save follows
        // settingData.isChanged.
        if(settingData.isChanged()){
            setSaveEnabled(true);
        } else {
            setSaveEnabled(false);
        }
    }

    @Override
    public void initListeners() {
        wifiSettingSwitch.setOnCheckedChangeListener(this);
        ssidLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void initHelpers() {
        context = WlanSettingActivity.this;
        // settingData must exist before loadWlanSettings runs, because both responses write
        // into it.
        settingData = new WifiSettingData();
        // The SSID row stays unclickable until setControlsEnabled runs with the loaded switch
        // state.
        ssidLayout.setClickable(false);
        logoLayout.setVisibility(View.VISIBLE);
        requestManager = HttpRequestManager.getInstance(getApplicationContext());
        // The cached SSID shows at once; a successful load replaces it.
        String ssid = routerConfig.getCurrentSsid();
        if(ssid!=null){
            ssidText.setText(ssid);
        }
        loadWlanSettings();
    }

    @Override
    public void onClick(View v) {
        
       switch (v.getId()) {
        // The SSID screen gets the current SSID as an extra and returns the new one in an ssid
        // extra.
        case R.id.wifi_ssid_layout:
            Intent intent = new Intent(context, WlanSSIDChangeActivity.class);
            intent.putExtra("ssid", settingData.getWifiSSID());
            startActivityForResult(intent, ssidRequestCode);
            break;
        case R.id.wifi_pwd_setting:
	        startWifiActivity(WlanPwdChangeActivity.class, passwordRequestCode);
            break;
        case R.id.save_start_btn:
        	// Repeater routers get a different confirmation text, chosen by the isRepeater flag
        	// read at load.
        	String checkRepeater = isRepeater ? getString(R.string.wifi_setting_repeater) : getString(R.string.wifi_setting_message);
            DialogManager.showConfirmDialog(
                    context, 
                    checkRepeater, 
                    R.string.action_ok, 
                    R.string.action_cancel, 
                    new WlanSettingCallback(WlanSettingActivity.this));
            break;
        case R.id.wlan_data_refresh_btn:
            loadWlanSettings();
            break;
        default:
            break;
       }
    }
    
    /**
     * Hides the form and failure views and shows the spinner, then requests the settings. Without
     * a network the screen closes with a toast. The response arrives in onRequestSuccess or
     * onRequestError under code 1009.
     */
    private void loadWlanSettings(){
        wifiSettingLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        if (isNetworkConnected() && userSession.isLoggedIn()) {
            RequestBean requestBean = new RequestBean("getWlanSettings");
            requestManager.sendRemoteRequest(1009, requestBean,this);        
        } else if (!isNetworkConnected()) {
            finish();
            ToastHelper.getInstance().showToast(WlanSettingActivity.this, getResources().getString(R.string.net_connect_error));
        }      
    }

    /**
     * Builds a setWlanSettings request that carries the SSID only when it changed, the switch only
     * when its state changed, and password data only when the password item changed.
     */
    final void saveWlanSettings(){

    	RequestBeanSetWlanSetting bean = new RequestBeanSetWlanSetting("setWlanSettings");

    	if(settingData.isWifiSSIDChanged()) {
    		fillSsidSetting(bean);
    	}

    	//只有开关状态改变时才携带开关参数
    	if(settingData.getWifiPwdSwitch()) {
			if (settingData.isWifiPwdSwitchChanged()) bean.set24GSwitch(true);//设置开启状态
		} else {
			if (settingData.isWifiPwdSwitchChanged()) bean.set24GSwitch(false);//设置关闭状态
		}
        
        fillPasswordSetting(bean);
        
        // The reply comes back under code 1010, and both the success and error paths clear the
        // loading state.
        HttpRequest request = requestManager.sendRemoteRequest(1010, bean, this);
        
        showLoadingDialog(true,  context.getResources().getString(R.string.wait_dialog_message), request);
    }

	/**
	 * The SSID is added to the request, and cached in routerConfig, only when the user is logged
	 * in.
	 */
	private void fillSsidSetting(RequestBeanSetWlanSetting bean) {
		String ssid = settingData.getWifiSSID();
		if (userSession.isLoggedIn()) {
			bean.setSSID(ssid);
			routerConfig.setCurrentSsid(ssid);
		}
	}
    
	/**
	 * Adds nothing unless the password item changed. A changed item that needs a password and has
	 * non-empty text sends that password with needPwd true; any other changed item sends needPwd
	 * false. Example: isNeedPassword false gives needPwd false and no password.
	 */
	private void fillPasswordSetting(RequestBeanSetWlanSetting bean) {
		WifiSettingData.PasswordItem pwdData = settingData.getWifiPwd();
		if (pwdData != null && pwdData.isChanged()) {
			if (pwdData.isNeedPassword && !TextUtils.isEmpty(pwdData.newPassword)) {
				bean.set24GPwd(pwdData.newPassword);
				bean.set24GNeedPwd(true);
			} else {
				bean.set24GNeedPwd(false);
			}
		}
	}
	
    /**
     * The password screen gets the router's switch state and the current password requirement as
     * the currWifistatus24g and isNeedPwd extras.
     */
    private void startWifiActivity(Class<?> className, int requestCode){
    	Intent intent=new Intent(WlanSettingActivity.this,className);   	
    	intent.putExtra("currWifistatus24g",wifi24gEnabled);
    	intent.putExtra("isNeedPwd", passwordNeeded);
		startActivityForResult(intent, requestCode); 
    }
    
    /**
     * setChecked calls the listener only when the state really changes, so ignoreNextCheck is
     * raised just in that case; raising it otherwise would swallow the user's next toggle.
     */
    private void syncSwitchState(){
    
        if (wifiSettingSwitch.isChecked() != wifi24gEnabled) {
            ignoreNextCheck = true;
        }
        this.wifiSettingSwitch.setChecked(wifi24gEnabled);
        
        // Called directly because no listener runs when the toggle already matched.
        setControlsEnabled(wifi24gEnabled);  
    }
    
    /**
     * Both rows become clickable or unclickable together; disabled rows get grey text and locked
     * arrows.
     */
    private void setControlsEnabled(boolean enabled) {
        passwordLayout.setClickable(enabled);
        ssidLayout.setClickable(enabled);
        if (!enabled) {
            leftText.setTextColor(getResources().getColor(R.color.grey));
            ssidText.setTextColor(getResources().getColor(R.color.grey));
            passwordText.setTextColor(getResources().getColor(R.color.grey));
            ssidArrow.setBackgroundResource(R.drawable.forward_locked);
            passwordArrow.setBackgroundResource(R.drawable.forward_locked);
        } else {
            leftText.setTextColor(getResources().getColor(R.color.dark_black));
            ssidText.setTextColor(getResources().getColor(R.color.light_color));
            passwordText.setTextColor(getResources().getColor(R.color.dark_black));
            ssidArrow.setBackgroundResource(R.drawable.forward);
            passwordArrow.setBackgroundResource(R.drawable.forward);
        }
    }
    
    @Override
    public void onRequestSuccess(int requestCode, String result) {
		super.onRequestSuccess(requestCode, result);
		RouterLog.debug("WlanSettingActivity",
				"onRequestSuccess ---> requestCode:" + requestCode + " data:" + result);

		Gson gson = new Gson();

		ResponseHeaderBean response = null;

		switch (requestCode) {
			case 1009:
				RouterLog.debug("WlanSettingActivity",
								"onRequestSuccess ---> requestAction:ACTION_GET_WLAN_SETTING_CODE");

				ResponseGetWlanSetting wlanSetting;
				try {
					// A parse failure is logged and handled like a failed status.
					wlanSetting = gson.fromJson(result, ResponseGetWlanSetting.class);
				} catch (Exception e) {
					RouterLog.warn("WlanSettingActivity", "onRequestSuccess ---> Exception:", e);
					wlanSetting = null;
				}

				// Status 0 counts as success. On failure the fields keep their earlier values and
				// a toast is shown, but the form below is still revealed.
				if (wlanSetting != null && wlanSetting.status == 0) {
					this.wifi24gEnabled = wlanSetting.result.is24GEnable;
					ssidText.setText(wlanSetting.result.SSID);
					settingData.setWifiSSID(wlanSetting.result.SSID);
					this.passwordNeeded = wlanSetting.result.is24GNeedPwd;
					this.isRepeater = wlanSetting.result.isWifiRepeater;

					syncSwitchState();
				} else {
					syncSwitchState();
					ToastHelper.getInstance().showToast(WlanSettingActivity.this,
							getResources().getString(R.string.get_router_info_failed));
				}
				// Runs on both branches, so after a failed load settingData gets the previous
				// field values, false at first, with an empty password.
				settingData.setWifiPwdSwitch(wifi24gEnabled);
				settingData.setWifiPwd(passwordNeeded,  "");

				if (!passwordNeeded) {
					passwordHint.setVisibility(View.VISIBLE);
					passwordHint.setText(R.string.wifi_pwd_unset);
				} else {
					passwordHint.setVisibility(View.INVISIBLE);
				}

				progressBar.setVisibility(View.GONE);
				wifiSettingLayout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(WlanSettingActivity.this, R.anim.slide_anim_wlan);
				wifiSettingLayout.startAnimation(animation);
				break;
			case 1010:
				RouterLog.debug("WlanSettingActivity",
						"onRequestSuccess ---> requestAction:ACTION_SET_WLAN_SETTING_CODE");

				try {
					response = gson.fromJson(result, ResponseHeaderBean.class);
				} catch (Exception e) {
					RouterLog.warn("WlanSettingActivity", "onRequestSuccess ---> Exception:", e);
					response = null;
				}

				if (response != null && response.status == 0) {
					ToastHelper.getInstance().showToast(getApplicationContext(), getString(R.string.wifi_change_success));
				} else {
					RouterLog.debug("WlanSettingActivity",
							"onRequestSuccess ---> requestCode:" + requestCode);
					ToastHelper.getInstance().showToast(WlanSettingActivity.this,
							getResources().getString(R.string.get_router_info_failed));
				}
				// Whether the save succeeded or not, progress is cleared, Save is disabled and the
				// screen closes.
				showProgress(false);
				setSaveEnabled(false);
				finish();
				break;
			default:
				break;
		}
	}
	
    

    @Override
    public void onRequestStart(int requestCode) {
        RouterLog.debug("WlanSettingActivity", "onRequestStart ---> requestCode:" + requestCode);
    }

    @Override
    public void onRequestError(int requestCode, int httpStatusCode, int errorCode, String errmsg) {
    	super.onRequestError(requestCode, httpStatusCode, errorCode, errmsg);
        RouterLog.debug("WlanSettingActivity", "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errmsg);
       
        // The spinner hides for every failed request.
        progressBar.setVisibility(View.GONE);
        switch(requestCode){
        case 1009:
            RouterLog.debug("WlanSettingActivity", "onRequestError ---> requestAction:ACTION_GET_WLAN_SETTING_CODE");
            // The retry button calls loadWlanSettings again.
            failureLayout.setVisibility(View.VISIBLE);
            break;
        case 1010:
            RouterLog.debug("WlanSettingActivity", "onRequestError ---> requestAction:ACTION_SET_WLAN_SETTING_CODE");
            // A failed save clears progress and disables Save before the status is checked.
            showProgress(false);
            setSaveEnabled(false);
            // For 401, 403 and 404 the screen stays open without showRouterError; any other status
            // shows the router error and closes the screen.
            if(httpStatusCode!=HttpStatus.SC_FORBIDDEN && httpStatusCode!=HttpStatus.SC_UNAUTHORIZED && httpStatusCode!=HttpStatus.SC_NOT_FOUND){
            	CommonUtil.showRouterError(context, httpStatusCode);  
                finish();
            }               
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestCancel(int requestCode) {
        RouterLog.debug("WlanSettingActivity", "onRequestCancel ---> requestCode:" + requestCode);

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
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press anywhere the activity receives hides the soft keyboard if a focused view has
            // a window; the event still goes to the base handler.
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens change nothing, and Save keeps its state.
        if (resultCode == Activity.RESULT_OK) {
            String value = "";
            switch (requestCode) {
            case ssidRequestCode:
                // On RESULT_OK the child must return data with extras; otherwise this line throws.
                value = data.getExtras().getString("ssid");
                settingData.setWifiSSID(value);
                ssidText.setText(value);
                break;
            case passwordRequestCode:
                // A no-password result stores a null password; otherwise the new extra is stored
                // along with the requirement.
                passwordNeeded = data.getExtras().getBoolean("isneed");
                if (!passwordNeeded) {
                    passwordHint.setVisibility(View.VISIBLE);
                    passwordHint.setText(R.string.wifi_pwd_unset);
                    value = null;
                } else {
                    passwordHint.setVisibility(View.INVISIBLE);
                    value = data.getExtras().getString("new");
                }
                settingData.setWifiPwd(passwordNeeded,  value);
                break;
            default:
                break;
            }
            // Save is recomputed after either kind of result.
            if (this.settingData.isChanged()) {
                setSaveEnabled(true);
            } else {
                setSaveEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
