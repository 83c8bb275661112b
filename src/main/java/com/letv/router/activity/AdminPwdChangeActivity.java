/*
 * Form for changing the router's admin password: three password fields, each with a toggle that
 * shows or masks its text, and a done action that sends the change as remote request 1003.
 * onInputChanged runs on edits through InputTextWatcher and enables done only when all three
 * fields hold non-blank text. submitPasswordChange checks that the two new entries match before
 * sending. onRequestSuccess and onRequestError turn the reply into a toast and decide whether the
 * screen closes or stays open for another try.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetPassword;
import com.letv.router.view.SoftKeyboardLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminPwdChangeActivity extends InputBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText oldPasswordEt;

    private EditText newPasswordEt;

    private EditText repeatPasswordEt;

    private ToggleButton oldPasswordToggle;

    private ToggleButton newPasswordToggle;

    private ToggleButton repeatPasswordToggle;
    
    private SoftKeyboardLayout rootLayout;
    
    private RelativeLayout logoLayout;
    
    private LinearLayout formLayout;

    private HttpRequestManager requestManager;
    
    private ActionBar actionBar2;

    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.admin_pwd_setting));
        // The action bar is kept so it can be passed to setupViews in initData, together with the
        // root, logo and form layouts.
        actionBar2 = getActionBar();
        actionBar2.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_admin_pwd_change);
    }

    @Override
    public void initData() {
        oldPasswordEt = (EditText)findViewById(R.id.pwd_manage_old_et);
        newPasswordEt = (EditText)findViewById(R.id.pwd_manage_new_et);
        repeatPasswordEt = (EditText)findViewById(R.id.pwd_manage_repeat_et);
        oldPasswordToggle = (ToggleButton)findViewById(R.id.pwd_manage_old_tb);
        newPasswordToggle = (ToggleButton)findViewById(R.id.pwd_manage_new_tb);
        repeatPasswordToggle = (ToggleButton)findViewById(R.id.pwd_manage_repeat_tb);
        rootLayout = (SoftKeyboardLayout)findViewById(R.id.admin_pwd_root);
        logoLayout = (RelativeLayout)findViewById(R.id.admin_pwd_logo_rl);
        formLayout = (LinearLayout)findViewById(R.id.manage_pwd_form);
        
        // Runs once with null arguments to set the initial done state. The method ignores its
        // arguments and reads the three fields directly, so the fields must already be looked up,
        // as the lines above do.
        onInputChanged(null, null);
        
        setupViews(this,rootLayout,actionBar2,logoLayout,formLayout,R.color.light_green_color_bg);
        setInputPattern("password");
        setFilterPattern(getString(R.string.pwd_manage_error_tips));
    }

    @Override
    public void initListeners() {
        oldPasswordToggle.setOnCheckedChangeListener(this);
        newPasswordToggle.setOnCheckedChangeListener(this);
        repeatPasswordToggle.setOnCheckedChangeListener(this);
        // Each field gets its own InputTextWatcher. Because onInputChanged rechecks all three
        // fields every time, the order in which they are edited does not matter for the done
        // state.
        oldPasswordEt.addTextChangedListener(new InputTextWatcher(AdminPwdChangeActivity.this,oldPasswordEt,true));
        newPasswordEt.addTextChangedListener(new InputTextWatcher(AdminPwdChangeActivity.this,newPasswordEt,true));
        repeatPasswordEt.addTextChangedListener(new InputTextWatcher(AdminPwdChangeActivity.this,repeatPasswordEt,true));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initHelpers() {
        RouterLog.debug("AdminPwdChangeActivity", "initData --> In");
        // Unchecked is the masked state in onCheckedChanged, so every field starts hidden. The
        // listener only fires when a toggle's state actually changes.
        oldPasswordToggle.setChecked(false);
        newPasswordToggle.setChecked(false);
        repeatPasswordToggle.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only clicks on done_tv are handled; other ids fall through without effect.
            case R.id.done_tv:
                submitPasswordChange();
                break;
        }

    }

    /**
     * Sends nothing in three cases: either new field is empty; the trimmed new and repeated values
     * differ, which shows a mismatch toast; or the session is offline, which ends silently with no
     * toast. The old password is not checked here, because onInputChanged only enables done once
     * it is non-blank too. Values are trimmed before comparing and sending, so "abc " and "abc"
     * count as a match and "abc" is what is sent.
     */
    private void submitPasswordChange() {
        requestManager = HttpRequestManager.getInstance(getApplicationContext());

        if (!TextUtils.isEmpty(newPasswordEt.getText())
                && !TextUtils.isEmpty(repeatPasswordEt.getText())) {

            if (!newPasswordEt.getText().toString().trim()
                    .equals(repeatPasswordEt.getText().toString().trim())) {
                ToastHelper.getInstance().showToast(getApplicationContext(),
                        getString(R.string.new_passwd_not_matched));
            } else {
                if (userSession.isOnline()) {
                    showLoadingDialog(true,getResources().getString(R.string.save_data_inprogress),null);
                    RequestBeanSetPassword bean = new RequestBeanSetPassword(
                            "setAdminPwd", oldPasswordEt.getText().toString().trim(),
                            newPasswordEt.getText().toString().trim());
                    // 1003 is the request id that onRequestSuccess and onRequestError switch on.
                    // This activity is passed as the receiver of those callbacks.
                    requestManager.sendRemoteRequest(1003, bean, this);
                }

            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.pwd_manage_old_tb:
                if (isChecked) {
                    oldPasswordEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    oldPasswordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Swapping the transformation method resets the field's text, so the cursor is set
                // again from getCursorPosition and the field is redrawn.
                oldPasswordEt.setSelection(getCursorPosition());
                oldPasswordEt.postInvalidate();
                break;
            case R.id.pwd_manage_new_tb:
                if (isChecked) {
                    newPasswordEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    newPasswordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                newPasswordEt.setSelection(getCursorPosition());
                newPasswordEt.postInvalidate();
                break;
            case R.id.pwd_manage_repeat_tb:
                if (isChecked) {
                    repeatPasswordEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    repeatPasswordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                repeatPasswordEt.setSelection(getCursorPosition());
                repeatPasswordEt.postInvalidate();
                break;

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

    @Override
    protected void onDestroy() {
        // Clears progress the same way the response handlers do, before super tears the activity
        // down.
        showProgress(false);
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(int requestId, String data) {
        super.onRequestSuccess(requestId, data);
        RouterLog.debug("AdminPwdChangeActivity", "onRequestSuccess ---> requestCode:" + requestId);
        // Stays -2 when the body is not valid JSON, which reports a failed setting.
        // optInt gives 0 when "status" is absent, which counts as success.
        int status = -2;

        try {
            JSONObject jsonObject = new JSONObject(data);
            status = jsonObject.optInt("status");
            RouterLog.debug("AdminPwdChangeActivity",
                    "onRequestSuccess ---> error:" + jsonObject.optString("error"));
        } catch (JSONException e) {
            RouterLog.warn("AdminPwdChangeActivity", "JSONException:", e);
        }
        // Only request 1003 is handled. A body {"status":-1} shows the wrong-old-password toast
        // and keeps the screen open for another try. {"status":0}, or a body without status,
        // closes the screen with a success toast. Any other value, such as 5 or the -2 left by
        // unparsable JSON, closes it with a failure toast.
        switch (requestId) {
            case 1003:
                if (status == 0) {
                    showProgress(false);
                    ToastHelper.getInstance().showToast(getApplicationContext(),
                            getString(R.string.set_successful_msg));
                    finish();
                } else if (status == -1) {
                    showProgress(false);
                    ToastHelper.getInstance().showToast(getApplicationContext(),
                            getString(R.string.old_passwd_error));
                } else {
                    showProgress(false);
                    ToastHelper.getInstance().showToast(getApplicationContext(),
                            getString(R.string.remote_setting_failed));
                    finish();
                }

                break;
        }

    }

    @Override
    public void onRequestError(int requestId, int errorCode, int subErrorCode, String errorMsg) {
        super.onRequestError(requestId, errorCode, subErrorCode, errorMsg);
        RouterLog.debug("AdminPwdChangeActivity", "onRequestError ---> requestCode:" + requestId
                + ", errmsg:" + errorMsg);
        switch (requestId) {
            case 1003:
                showProgress(false);
                // 401, 403 and 404 only stop the progress and leave the form open. Every other
                // error code is shown through CommonUtil.showRouterError and closes the screen.
                // The super call above runs first for all codes.
                if (errorCode != 403 && errorCode != 401 && errorCode != 404) {
                    CommonUtil.showRouterError(AdminPwdChangeActivity.this,errorCode);
                    finish();
                }

                break;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, because no view consumed it, hides the soft
        // keyboard for the focused view. The event is still passed on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onInputChanged(EditText editText, CharSequence charSequence) {
        // Blank means empty after trim, so a field of only spaces keeps done disabled. For
        // example, old "a", new " " and repeat "b" leave it off.
        if (oldPasswordEt.getText().toString().trim().length() >= 1 
                && newPasswordEt.getText().toString().trim().length() >= 1
                && repeatPasswordEt.getText().toString().trim().length() >= 1) {
            setDoneEnabled(true);
        }
        else{
            setDoneEnabled(false);
        }
    }
    
}
