/*
 * Router settings menu that opens one activity per SettingItem, except the reboot item, which
 * shows a confirm dialog with RebootCallback. The activity also receives request callbacks: a 1002
 * response is parsed into a rebooting or failure toast, and any request error shows the gateway
 * connection failure toast. initData must run before initListeners, which registers this activity
 * on the items initData found.
 */
package com.letv.router.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.view.SettingItem;

/**
 * 路由器设置
 */
public class RouterSettingActivity extends RouterBaseActivity implements View.OnClickListener {
    
    /**
     * Fetched once in initHelpers as the application-wide instance.
     */
    HttpRequestManager requestManager;
    
    private SettingItem wlanItem;
    
    private SettingItem adminPwdItem;
    
    private SettingItem rebootItem;
    
    private SettingItem resetItem;
    
    private SettingItem dormancyItem;
    
    private SettingItem guestWifiItem;
    
    private SettingItem upnpItem;
    
    /**
     * Holds this activity for the confirm dialog.
     */
    private Context context;
    
    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.router_setting));
        setContentView(R.layout.activity_router_setting);
        context = this;
    }
    
    @Override
    public void initData() {
        wlanItem = (SettingItem) findViewById(R.id.wlan_setting_item);
        adminPwdItem = (SettingItem) findViewById(R.id.admin_pwd_change_item);
        rebootItem = (SettingItem) findViewById(R.id.reboot_item);
        resetItem = (SettingItem) findViewById(R.id.reset_to_default_item);
        dormancyItem = (SettingItem) findViewById(R.id.wifi_dormancy_item);
        guestWifiItem = (SettingItem) findViewById(R.id.guest_wifi_setting_item);
        upnpItem = (SettingItem) findViewById(R.id.upnp_setting_item);
    }
    
    @Override
    public void initListeners() {
        wlanItem.setOnClickListener(this);
        adminPwdItem.setOnClickListener(this);
        rebootItem.setOnClickListener(this);
        resetItem.setOnClickListener(this);
        dormancyItem.setOnClickListener(this);
        guestWifiItem.setOnClickListener(this);
        upnpItem.setOnClickListener(this);
    }
    
    @Override
    public void initHelpers() {
        requestManager = HttpRequestManager.getInstance(getApplicationContext());
    }
    
    @Override
    public void onClick(View view) {
        // Each case matches a SettingItem id looked up in initData; other ids do nothing.
        switch (view.getId()) {
            case R.id.wlan_setting_item:
                navigateTo(WlanSettingActivity.class);
                break;
            
            case R.id.admin_pwd_change_item:
                navigateTo(AdminPwdChangeActivity.class);
                break;
            
            case R.id.reboot_item:
                // The dialog result goes to RebootCallback; this class handles only the response
                // that arrives as id 1002.
                DialogManager.showConfirmDialog(context, getString(R.string.reboot_message),
                        R.string.action_ok, R.string.action_cancel, new RebootCallback(this));
                break;
                
            case R.id.reset_to_default_item:
                navigateTo(ResetToDefaultActivity.class);
                break;

            case R.id.wifi_dormancy_item:
                navigateTo(WifiSleepActivity.class);
                break;
            
            case R.id.guest_wifi_setting_item:
                navigateTo(GuestWifiSettingActivity.class);
                break;
                
            case R.id.upnp_setting_item:
                navigateTo(UPnPSettingActivity.class);
                break;
            
            default:
                break;
            
        }
    }
    
    @Override
    public void onRequestSuccess(int requestId, String response) {
        // Progress is hidden before the switch, so it closes for every id, including ones with no
        // case.
        showProgress(false);
        switch (requestId) {
            case 1002:
                showParseResult(response, getString(R.string.rebooting),
                        getString(R.string.remote_setting_failed));
                break;
            
            default:
                break;
        }
    }
    
    private void showParseResult(String data, String successMessage, String errorMessage) {
        
        Gson gson = new Gson();
        ResponseHeaderBean responseBean = null;
        // Malformed JSON is logged and leaves responseBean null.
        try {
            responseBean = gson.fromJson(data, ResponseHeaderBean.class);
        } catch (Exception e) {
            RouterLog.warn("RouterSettingActivity", "parse data failed", e);
        }
        
        // Only a parsed body with status 0 counts as success: {"status":0} shows successMessage,
        // while {"status":1} or an empty body shows errorMessage.
        if (responseBean == null || responseBean.status != 0) {
            ToastHelper.getInstance().showToast(this, errorMessage);
        } else {
            ToastHelper.getInstance().showToast(this, successMessage);
        }
    }
    
    @Override
    public void onRequestError(int requestId, int responseCode, int errorCode, String errMsg) {
        // Every error, whatever its id or codes, hides progress and shows the same gateway failure
        // toast.
        showProgress(false);
        ToastHelper.getInstance().showToast(this, getString(R.string.gateway_connect_fail));
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

    private void navigateTo(Class<?> targetClass) {
        // Starts the target with a plain explicit intent carrying no extras; this screen stays on
        // the back stack.
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }
    
}
