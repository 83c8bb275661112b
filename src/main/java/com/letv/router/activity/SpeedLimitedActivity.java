/*
 * Lets the user view, change or clear one device's upload and download speed limits, then sends
 * them to the router. The device record and a hasQOSMnpDevice flag come in the launching Intent.
 * initHelpers fills both fields with the stored limits divided by eight and keeps those values as
 * origins. onInputChanged compares the fields with the origins to switch the done action on or
 * off, drops a leading zero and caps input at 12800. Saving sends a reset request when both fields
 * are empty, otherwise a set request with the values multiplied by eight; failures become messages
 * to uiHandler.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.DeviceDetail;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBeanResetSpeedLimit;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetSpeedLimit;
import com.letv.router.view.SoftKeyboardLayout;

public class SpeedLimitedActivity extends InputBaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout headLayout;
    private LinearLayout contentLayout;
    private SoftKeyboardLayout rootScroll;

    private EditText uploadEt;
    private TextView uploadUnitTv;
    private LinearLayout uploadEtLayout;
    private LinearLayout uploadClickLayout;
    private EditText downloadEt;
    private TextView downloadUnitTv;
    private LinearLayout downloadEtLayout;
    private LinearLayout downloadClickLayout;
    private Button cancelBtn;
    private ActionBar actionBar;

    private DeviceDetail deviceDetail;
    /**
     * Value shown when the screen opened, or empty for no limit; onInputChanged calls equals on
     * it, so initHelpers must set it before any text change.
     */
    private String uploadLimitOrigin = null;
    private String downloadLimitOrigin = null;

    /**
     * Runs on the main looper; it receives the failure messages 4097 and 4098 and runs the delayed
     * keyboard tasks.
     */
    private Handler uiHandler;
    private HttpRequestManager requestManager;

    @Override
    public void initViews() {
        super.setActionBarTitle(this.getString(R.string.title_activity_speed_limited));
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_speed_limited);
    }

    @Override
    public void initData() {
        uploadEt = (EditText) findViewById(R.id.speed_limited_upload_et);
        uploadUnitTv = (TextView) findViewById(R.id.speed_limited_upload_unit_tv);
        uploadEtLayout = (LinearLayout) findViewById(R.id.speed_limited_upload_et_ll);
        uploadClickLayout = (LinearLayout) findViewById(R.id.speed_limited_upload_click_ll);
        downloadEt = (EditText) findViewById(R.id.speed_limited_download_et);
        downloadUnitTv = (TextView) findViewById(R.id.speed_limited_download_unit_tv);
        downloadEtLayout = (LinearLayout) findViewById(R.id.speed_limited_download_et_ll);
        downloadClickLayout = (LinearLayout) findViewById(R.id.speed_limited_download_click_ll);
        cancelBtn = (Button) findViewById(R.id.speed_limited_cancel_btn);
        rootScroll = (SoftKeyboardLayout) findViewById(R.id.speed_limited_root_scroll);
        headLayout = (RelativeLayout) findViewById(R.id.speed_limited_head_rl);
        contentLayout = (LinearLayout) findViewById(R.id.speed_limited_content_ll);

        setupViews(this, rootScroll, actionBar, headLayout,
                contentLayout, R.color.pink_bg);
    }

    @Override
    public void initListeners() {
        uploadClickLayout.setOnClickListener(this);
        downloadClickLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Both fields share this activity as focus listener, so onFocusChange tells them apart by
        // view id.
        uploadEt.addTextChangedListener(new InputTextWatcher(this, uploadEt, false));
        uploadEt.setOnFocusChangeListener(this);
        downloadEt.addTextChangedListener(new InputTextWatcher(this, downloadEt, false));
        downloadEt.setOnFocusChangeListener(this);
    }

    // 点击屏幕关闭软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view holds focus, the touch is used only to hide the keyboard, and that call's
        // result is returned instead of calling super.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void initHelpers() {
        uiHandler = new SpeedLimitHandler(this, getMainLooper());

        // A limit is shown only when a device was passed, its stored limit is non-null and not
        // "-1", and hasQOSMnpDevice is false. Otherwise the field starts empty with the no-limit
        // label. For example, a stored "1024" gives an origin of "128".
        deviceDetail = (DeviceDetail) getIntent().getParcelableExtra("device");
        final boolean hasQOSMnpDevice = getIntent().getBooleanExtra("hasQOSMnpDevice", false);
        if (deviceDetail != null && deviceDetail.uploadLimit != null && !hasQOSMnpDevice && !deviceDetail.uploadLimit.equals("-1")) {
            uploadLimitOrigin = convertBitsToBytes(deviceDetail.uploadLimit);
            setLimitValue(uploadEt, uploadEtLayout, uploadUnitTv, uploadLimitOrigin);
        } else {
            uploadLimitOrigin = "";
            setLimitValue(uploadEt, uploadEtLayout, uploadUnitTv, uploadLimitOrigin);
        }
        if (deviceDetail != null && deviceDetail.downloadLimit != null && !hasQOSMnpDevice && !deviceDetail.downloadLimit.equals("-1")) {
            downloadLimitOrigin = convertBitsToBytes(deviceDetail.downloadLimit);
            setLimitValue(downloadEt, downloadEtLayout, downloadUnitTv, downloadLimitOrigin);
        } else {
            downloadLimitOrigin = "";
            setLimitValue(downloadEt, downloadEtLayout, downloadUnitTv, downloadLimitOrigin);
        }

        // With neither limit set there is nothing to clear, so the cancel button starts disabled.
        if (TextUtils.isEmpty(uploadLimitOrigin) && TextUtils.isEmpty(downloadLimitOrigin)) {
            cancelBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speed_limited_upload_click_ll:
                enableLimitInput(uploadEt, uploadEtLayout, uploadUnitTv, uploadClickLayout);
                break;

            case R.id.speed_limited_download_click_ll:
                enableLimitInput(downloadEt, downloadEtLayout, downloadUnitTv, downloadClickLayout);
                break;

            case R.id.speed_limited_cancel_btn:
                // Empties both rows; a later done with both fields empty sends a reset request.
                clearLimit(uploadEt, uploadEtLayout, uploadUnitTv);
                clearLimit(downloadEt, downloadEtLayout, downloadUnitTv);
                cancelBtn.setEnabled(false);
                break;

            case R.id.done_tv:
                // -1 marks a field left empty; convertBytesToBits keeps -1 as it is, so the set
                // request carries it unchanged.
                int uploadLimit = -1;
                int downloadLimit = -1;
                String uploadLimitStr = uploadEt.getText().toString();
                String downloadLimitStr = downloadEt.getText().toString();
                // No value in either field means no limit at all, so the reset request replaces
                // the set request.
                if (TextUtils.isEmpty(uploadLimitStr) && TextUtils.isEmpty(downloadLimitStr)) {
                    requestResetSpeedLimit(deviceDetail.macAddr);
                } else {
                    if (!TextUtils.isEmpty(uploadLimitStr)) {
                        uploadLimit = Integer.parseInt(uploadLimitStr);
                    }
                    if (!TextUtils.isEmpty(downloadLimitStr)) {
                        downloadLimit = Integer.parseInt(downloadLimitStr);
                    }

                    // A zero in either field is refused with a toast and nothing is sent; an empty
                    // field stays -1 and passes.
                    if (uploadLimit == 0 || downloadLimit == 0) {
                        ToastHelper.getInstance().showToast(this,
                                getString(R.string.speed_limit_more_than_zero_msg));
                    } else {
                        // For example, upload "100" with download empty sends 800 and -1.
                        requestSetSpeedLimit(deviceDetail.macAddr, deviceDetail.ipAddr, uploadLimit, downloadLimit);
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.speed_limited_upload_et:
                // When the field loses focus its click layout is shown again, so a later tap on it
                // runs enableLimitInput again.
                if (!hasFocus) {
                    uploadClickLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.speed_limited_download_et:
                if (!hasFocus) {
                    downloadClickLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * An empty limit hides the input row and shows the no-limit label. Any other value shows the
     * row with the unit label and the value.
     */
    private void setLimitValue(EditText et, LinearLayout etLayout, TextView tv, String limit) {
        if (TextUtils.isEmpty(limit)) {
            tv.setText(R.string.no_speed_limit);
            et.setText("");
            etLayout.setVisibility(View.GONE);
        } else {
            tv.setText(R.string.speed_unit);
            etLayout.setFocusable(true);
            etLayout.setFocusableInTouchMode(true);
            etLayout.setVisibility(View.VISIBLE);
            et.setText(limit);
        }
    }

    private void clearLimit(EditText et, LinearLayout etLayout, TextView tv) {
        tv.setText(R.string.no_speed_limit);
        etLayout.setVisibility(View.GONE);
        et.setText("");
        scheduleHideKeyboard(et);
    }

    /**
     * Puts a row into edit mode: unit label, visible input, hidden click layout, focus on the
     * field. Setting the text back and selecting its length moves the cursor after the existing
     * digits; for example, "128" gets the cursor at 3.
     */
    private void enableLimitInput(EditText et, LinearLayout etLayout, TextView tv, LinearLayout clickLayout) {
        tv.setText(R.string.speed_unit);
        etLayout.setVisibility(View.VISIBLE);
        clickLayout.setVisibility(View.GONE);
        et.setFocusable(true);
        et.requestFocus();
        String text = et.getText().toString();
        et.setText(text);
        et.setSelection(text.length());
        scheduleShowKeyboard(et);
    }

    /**
     * Both keyboard tasks go through uiHandler and run after 100 ms, so uiHandler must already
     * exist; initHelpers creates it.
     */
    private void scheduleShowKeyboard(EditText et) {
        uiHandler.postDelayed(new ShowKeyboardTask(this, et), 100);
    }

    private void scheduleHideKeyboard(EditText et) {
        uiHandler.postDelayed(new HideKeyboardTask(this, et), 100);
    }

    @Override
    protected void onInputChanged(EditText et, CharSequence s) {
        // et is the field that changed. Both buttons are worked out again from both fields, then
        // only the changed text is adjusted.
        String content = s.toString();

        // Cancel is enabled when either field has text, even if the other is empty.
        if (TextUtils.isEmpty(uploadEt.getText().toString()) && TextUtils.isEmpty(downloadEt.getText().toString())) {
            cancelBtn.setEnabled(false);
        } else {
            cancelBtn.setEnabled(true);
        }

        // Done is enabled only while a field differs from its origin. Typing the original "128"
        // back in switches done off again.
        if (uploadLimitOrigin.equals(uploadEt.getText().toString()) && downloadLimitOrigin.equals(downloadEt.getText().toString())) {
            setDoneEnabled(false);
        } else {
            setDoneEnabled(true);
        }
        // 如果输入限速有两位数并且首位是0，则去掉0
        if (!TextUtils.isEmpty(content)) {
            // Only input of two or more digits loses its first zero: "05" becomes "5". A single
            // "0" stays, so onClick can refuse it.
            if (content.length() > 1 && content.startsWith("0")) {
                et.setText(content.substring(1, content.length()));
                et.setSelection(et.getText().toString().length());
            }
        }
        // 限速数超过12800提示
        if (!TextUtils.isEmpty(content)) {
            // Values above 12800 are replaced by 12800, with the cursor at the end and a toast;
            // "13000" becomes "12800".
            if (Integer.parseInt(s.toString()) > 12800) {
                et.setText(String.valueOf(12800));
                et.setSelection(et.getText().toString().length());
                ToastHelper.getInstance().showToast(
                        this,
                        getResources()
                                .getString(R.string.speed_limit_max_speed_msg));
            }
        }

    }

    /**
     * Integer division by eight: "1000" gives "125" and "7" gives "0". Text that isn't an integer
     * gives "", which setLimitValue shows as no limit.
     */
    private String convertBitsToBytes(String limit) {
        String limitStr = "";
        try {
            limitStr = String.valueOf(Integer.parseInt(limit) / 8);
        } catch (NumberFormatException e) {
            // nothing to do
        }
        return limitStr;
    }

    /**
     * Keeps -1 as the no-limit marker and multiplies anything else by eight: 125 gives 1000. This
     * reverses convertBitsToBytes only for stored values that divided evenly.
     */
    private int convertBytesToBits(int limit) {
        return (limit == -1) ? limit : (limit * 8);
    }

    /**
     * Sends request code 1026 with this activity as callback, then shows the loading dialog; the
     * answer comes back under the same code in onRequestSuccess or onRequestError.
     */
    private void requestSetSpeedLimit(String macAddr, String ipAddr, int uploadLimit, int downloadLimit) {
        RouterLog.debug("SpeedLimitedActivity", "SpeedLimited:setSpeedLimit ---> in.");
        uploadLimit = convertBytesToBits(uploadLimit);
        downloadLimit = convertBytesToBits(downloadLimit);
        RequestBeanSetSpeedLimit requestBean = new RequestBeanSetSpeedLimit(
                "setSpeedLimit", macAddr, ipAddr, uploadLimit, downloadLimit);

        // The manager is fetched on the first request and kept for later ones.
        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1026, requestBean, this);

        showLoadingDialog(true, getString(R.string.wait_dialog_message), null);
    }

    /**
     * Same flow as the set request, but it uses code 1027 and sends only the MAC address.
     */
    private void requestResetSpeedLimit(String macAddr) {
        RouterLog.debug("SpeedLimitedActivity", "SpeedLimited:resetSpeedLimit ---> in.");
        RequestBeanResetSpeedLimit requestBean = new RequestBeanResetSpeedLimit(
                "resetSpeedLimit", macAddr);

        if (requestManager == null) {
            requestManager = HttpRequestManager.getInstance(getApplicationContext());
        }
        requestManager.sendRemoteRequest(1027, requestBean, this);

        showLoadingDialog(true, getString(R.string.wait_dialog_message), null);
    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        super.onRequestSuccess(requestCode, data);
        // super runs first; after that, nothing more is done once the activity is finishing.
        if (this.isFinishing()) {
            return;
        }

        RouterLog.debug("SpeedLimitedActivity", "SpeedLimitedActivity:onRequestSuccess ---> requestCode:" + requestCode + ", data:" + data);
        Gson gson = new Gson();
        RouterDataBase response = null;
        switch (requestCode) {
            case 1026:
                try {
                    response = gson.fromJson(data, RouterDataBase.class);
                } catch (Exception e) {
                    RouterLog.warn("SpeedLimitedActivity", e);
                }
                // Only status 0 counts as success. A body that fails to parse leaves response null and
                // is handled like a failed request.
                if (response != null && response.status == 0) {
                    // On status 0 the progress is hidden, a success toast is shown and the screen
                    // closes. Otherwise message 4097 (set) or 4098 (reset) goes to uiHandler.
                    showProgress(false);
                    ToastHelper.getInstance().showToast(SpeedLimitedActivity.this, SpeedLimitedActivity.this.getResources().getString(R.string.set_speed_limit_successful_msg));
                    finish();
                } else {
                    sendResultMessage(4097, "");
                }
                break;
            case 1027:
                try {
                    response = gson.fromJson(data, RouterDataBase.class);
                } catch (Exception e) {
                    RouterLog.warn("SpeedLimitedActivity", e);
                }
                if (response != null && response.status == 0) {
                    showProgress(false);
                    ToastHelper.getInstance().showToast(SpeedLimitedActivity.this, SpeedLimitedActivity.this.getResources().getString(R.string.set_speed_limit_successful_msg));
                    finish();
                } else {
                    sendResultMessage(4098, "");
                }
                break;
        }
    }

    @Override
    public void onRequestError(int requestCode, int statusCode, int status, String errmsg) {
        super.onRequestError(requestCode, statusCode, status, errmsg);
        if (this.isFinishing()) {
            return;
        }

        RouterLog.debug("SpeedLimitedActivity", "SpeedLimitedActivity:onRequestError ---> requestCode:"
                        + requestCode + ", errmsg:" + errmsg);
        // Maps the failed request code to the same message id that a non-zero status uses, so both
        // failure paths end in uiHandler.
        switch (requestCode) {
            case 1026:
                sendResultMessage(4097, "");
                break;
            case 1027:
                sendResultMessage(4098, "");
                break;
        }
    }

    /**
     * Does nothing while uiHandler is null, which is the case before initHelpers runs. Every
     * caller here passes an empty string as obj.
     */
    private void sendResultMessage(int msgId, Object obj) {
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = msgId;
            msg.obj = obj;
            uiHandler.sendMessage(msg);
        }
    }
}
