/*
 * Lets the user edit a device's nickname and send it to the router. initHelpers takes a
 * DeviceDetail from the launching intent's "device" extra and fills the edit box with its
 * nickname. onInputChanged enables the done action only when the space-stripped text is non-empty
 * and differs from that nickname. On done, text that still holds a backslash after all spaces are
 * removed is rejected; any other text is sent as request 1028 with the device MAC. A status-0
 * response returns the name as result 4098, updates matching devices in the shared RouterInfoData
 * list and finishes; a rejected or failed request posts message 4097 to the UI handler.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetNickname;
import com.letv.router.view.SoftKeyboardLayout;

import java.util.Iterator;

public class RenameActivity extends InputBaseActivity implements View.OnClickListener {
    
    private ActionBar actionBar;
    
    private RelativeLayout headLayout;
    
    private ImageView deleteImage;
    
    private LinearLayout contentLayout;
    
    /**
     * Nickname on entry. initHelpers turns null into an empty string and sets it before
     * editText.setText, so the text watcher that call triggers never compares against null.
     */
    private String nickname = null;
    
    /**
     * Space-stripped text last submitted; kept so the success branch returns and caches exactly
     * what was sent.
     */
    private String newNickname = null;
    
    private EditText editText;
    
    private Handler uiHandler;
    
    private DeviceDetail device;
    
    private HttpRequestManager requestManager;
    
    private InputFilter nicknameFilter = new NicknameLengthFilter(this);
    
    private SoftKeyboardLayout keyboardLayout;
    
    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.device_name));
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_rename);
    }
    
    @Override
    public void initData() {
        
        keyboardLayout = (SoftKeyboardLayout) findViewById(R.id.rename_sk_layout);
        headLayout = (RelativeLayout) findViewById(R.id.rename_head_rl);
        editText = (EditText) findViewById(R.id.rename_et);
        deleteImage = (ImageView) findViewById(R.id.rename_delete_iv);
        contentLayout = (LinearLayout) findViewById(R.id.rename_content_ll);
        // setFilters replaces any filters from the layout, so this length filter is the only one
        // on the box.
        editText.setFilters(new InputFilter[] { nicknameFilter });
        
        setupViews(this, keyboardLayout, actionBar, headLayout, contentLayout, R.color.light_green_bg);
        setFilterPattern(getString(R.string.wlan_ssid_setting_note));
        setInputPattern("ssidcn");
        
    }
    
    @Override
    public void initListeners() {
        deleteImage.setOnClickListener(this);
        editText.addTextChangedListener(new InputTextWatcher(this, editText, false));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void initHelpers() {
        
        uiHandler = new RenameHandler(this, getMainLooper());
        Intent intent = getIntent();
        // Needs initData to have run, since this method writes to editText. Also needs a
        // DeviceDetail under the "device" extra, whose nickname and macAddr are used later.
        device = intent.getParcelableExtra("device");
        
        nickname = device.nickname;
        // With no stored nickname the box starts empty, and since empty input disables done, the
        // user must type something before saving.
        if (nickname == null) {
            nickname = "";
        }
        editText.setText(nickname);
        // Places the cursor after the last character so typing appends to the current name.
        editText.setSelection(editText.getText().length());
        editText.postInvalidate();
        
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.done_tv:
            
            // Removes every space, not only the ends: "Living Room TV" is sent as "LivingRoomTV".
            newNickname = editText.getText().toString().replace(" ", "");
            // A backslash stops here; hasSpecialChar has already shown the toast.
            if (!hasSpecialChar(newNickname)) {
                
                setNickname(device.macAddr, newNickname);
            }
            break;
        
        case R.id.rename_delete_iv:
            editText.setText("");
            
            break;
        
        default:
            break;
        
        }
        
    }
    
    /**
     * check "\" in string
     */
    private boolean hasSpecialChar(String str) {
        boolean flag = false;
        
        // Stops at the first backslash, shows a toast and returns true. For example "a\b" toasts
        // once and returns true, while "" skips the loop and returns false.
        if (str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                
                if (str.charAt(i) == '\\') {
                    ToastHelper.getInstance().showToast(this,
                            getResources().getString(R.string.has_special_char));
                    return true;
                }
            }
        }
        return flag;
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
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches no view consumed, so a press on empty space
        // hides the soft keyboard of whichever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onInputChanged(EditText editText, CharSequence s) {
        
        // Uses the same space stripping as the submitted value. With nickname "TV", typing "T V"
        // leaves done disabled, and so does "   ", which strips to empty.
        if (TextUtils.isEmpty(s.toString().replace(" ", ""))
                || nickname.equals(s.toString().replace(" ", ""))) {
            setDoneEnabled(false);
        } else {
            setDoneEnabled(true);
        }
    }
    
    /**
     * set nickname request
     * 
     * @param mac
     * @param nickname
     */
    private void setNickname(String mac, String nickname) {
        
        RouterLog.debug("RenameActivity", "RenameActivity:setNickname ---> in.");
        
        // The request body is the method name "setNickname" with the MAC and the new name.
        RequestBeanSetNickname requestBeanSetNickname = new RequestBeanSetNickname("setNickname",
                mac, nickname);
        
        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(this.getApplicationContext());
        }
        // Id 1028 is the key both response callbacks switch on; this activity receives them.
        requestManager.sendRemoteRequest(
                1028, requestBeanSetNickname, this);
        showLoadingDialog(true, getString(R.string.wait_dialog_message), null);
    }
    
    @Override
    public void onRequestSuccess(int requestId, String response) {
        
        super.onRequestSuccess(requestId, response);
        // Drops responses once the activity is finishing, so no result or toast is issued for a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        RouterLog.debug("RenameActivity", "RenameActivity:onRequestSuccess ---> requestCode:"
                + requestId + ", data:" + response);
        Gson gson = new Gson();
        
        switch (requestId) {
        case 1028:
            RouterDataBase routerDataBase = null;
            try {
                // Malformed JSON is logged and leaves routerDataBase null, which takes the failure
                // branch below.
                routerDataBase = gson.fromJson(response, RouterDataBase.class);
            } catch (Exception e) {
                RouterLog.warn("RenameActivity", e);
            }
            if (routerDataBase == null || routerDataBase.status != 0) {
                sendUiMessage(4097, "");
            } else {
                showProgress(false);
                Intent intent = getIntent();
                // Reuses the launching intent, so the result still carries the original "device"
                // extra alongside "nickname".
                intent.putExtra("nickname", newNickname);
                setResult(4098, intent);
                // Updates the shared cache before finishing so later screens reading
                // RouterInfoData see the new name.
                updateCachedNickname();
                ToastHelper.getInstance().showToast(this,
                        getResources().getString(R.string.set_successful_msg));
                finish();
            }
            break;
        }
        
    }
    
    @Override
    public void onRequestError(int requestCode, int errorCode, int responseCode, String errMsg) {
        super.onRequestError(requestCode, errorCode, responseCode, errMsg);
        if (isFinishing()) {
            return;
        }
        RouterLog.debug("RenameActivity", "RenameActivity:onRequestError ---> requestCode:"
                + requestCode + ", errmsg:" + errMsg);
        
        switch (requestCode) {
        case 1028:
            // A transport error for 1028 is reported with the same message as a rejected response.
            sendUiMessage(4097, "");
            break;
        
        }
        
    }
    
    /**
     * Updates the cached nickname of the renamed device.
     */
    private void updateCachedNickname() {
        
        RouterInfoData routerInfoData = RouterInfoData.getInstance();
        // With no cached list nothing changes. Every entry with the same macAddr is updated, so
        // duplicates all receive the new name.
        if (routerInfoData.devices != null) {
            Iterator<DeviceDetail> iterator = routerInfoData.devices.iterator();
            while (iterator.hasNext()) {
                DeviceDetail next = iterator.next();
                if (next.macAddr.equals(device.macAddr)) {
                    next.nickname = newNickname;
                }
            }
        }
    }
    
    private void sendUiMessage(int what, Object object) {
        // Does nothing while uiHandler is null, which is the case before initHelpers creates it.
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = what;
            msg.obj = object;
            uiHandler.sendMessage(msg);
        }
    }
    
}
