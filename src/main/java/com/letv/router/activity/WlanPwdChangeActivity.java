/*
 * Lets the user choose whether a Wi-Fi network needs a password and, if so, type a new one, then
 * hands the choice back to the calling screen as a RESULT_OK Intent carrying "isneed" and, when a
 * password is kept, the trimmed "new" value. The base class hooks fill in the views, attach
 * listeners and read the "isNeedPwd" and "isGuestWifi" extras. The need-password toggle shows or
 * hides the form and, together with the needPwd and canSubmit fields, decides whether Done is
 * enabled. Text edits come back through onInputChanged, which applies the rule that the trimmed
 * text must be at least 8 characters.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.ToastHelper;
import com.letv.router.view.SoftKeyboardLayout;

public class WlanPwdChangeActivity extends InputBaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ActionBar actionBar;
	private EditText pwdEditText;
	private ToggleButton needToggle, showPwdToggle;
	private View formView;
	private SoftKeyboardLayout keyboardLayout;
	private RelativeLayout logoLayout;
	private LinearLayout contentLayout;
	/**
	 * Holds the password state the screen opened with, read from the "isNeedPwd" extra.
	 * onCheckedChanged compares it with the toggle to tell whether the user changed anything.
	 */
	private boolean needPwd = false;
	/**
	 * Set only by the need-password toggle. It lets submit go ahead even when the field is short,
	 * for example when a password is being switched off.
	 */
	private boolean canSubmit;
	private EditText hintEditText;
	private ImageView divider;
	private boolean isGuest = false;

	@Override
	public void initContent() {
		actionBar = getActionBar();
		setContentView(R.layout.activity_wlan_pwd_change);
	}
	
	@Override
    public void initViews() {
        pwdEditText = (EditText) findViewById(R.id.change_pwd_new_et);
        needToggle = (ToggleButton) findViewById(R.id.change_pwd_need_tb);
        showPwdToggle = (ToggleButton) findViewById(R.id.change_pwd_new_tb);
        formView = findViewById(R.id.change_pwd_form);
        logoLayout = (RelativeLayout) findViewById(R.id.router_setting_pwd_logo_rl);
        keyboardLayout = (SoftKeyboardLayout) findViewById(R.id.router_setting_pwd_root);
        contentLayout = (LinearLayout) findViewById(R.id.router_setting_pwd_content_ll);
        hintEditText = (EditText) findViewById(R.id.change_pwd_new_et);
        divider = (ImageView) findViewById(R.id.divide);
        if (needToggle.isChecked() != needPwd) {
            setDoneEnabled(false);
        }
        // Done is enabled only for trimmed text of at least 8 characters. For example, "  abc1234
        // " trims to 7 characters, so Done stays off.
        if (TextUtils.isEmpty(pwdEditText.getText().toString())
                || pwdEditText.getText().toString().trim().length() < 8) {
            setDoneEnabled(false);
        } else {
            setDoneEnabled(true);
        }
        setupViews(this, keyboardLayout, actionBar, logoLayout, contentLayout, R.color.light_green_color_bg);
        setFilterPattern(getString(R.string.pwd_manage_error_tips));
        setInputPattern("password");
        // A true "isGuestWifi" extra switches the title and hint to the guest-network strings; the
        // default is false.
        isGuest = getIntent().getBooleanExtra("isGuestWifi",false);
        if(isGuest){
        	super.setActionBarTitle(getString(R.string.modify_guest_wifi_pwd));
        	 hintEditText.setHint(R.string.guest_pwd_change_hit);
        }else{
        	super.setActionBarTitle(getString(R.string.wifi_pwd_setting));
        	hintEditText.setHint(R.string.pwd_change_hit);
        }
    }
	
	@Override
    public void initListeners() {
        // The watcher reports each edit back through onInputChanged.
        pwdEditText.addTextChangedListener(new InputTextWatcher(this, pwdEditText, true));
        needToggle.setOnCheckedChangeListener(this);
        showPwdToggle.setOnCheckedChangeListener(this);
        needToggle.setOnClickListener(this);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	public void initData(){
        // The screen always starts with the password masked.
        showPwdToggle.setChecked(false);
        needPwd = getIntent().getBooleanExtra("isNeedPwd", false);
        // The toggle is set to match needPwd. If that changes its state, onCheckedChanged runs and
        // recomputes canSubmit.
        showPasswordForm(needPwd);
        if (needPwd) {
            needToggle.setChecked(true);
        }else{
        	needToggle.setChecked(false);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done_tv:
			submit();
			break;
		}
	}

	/** 提交密码设置结果 */
	private void submit() {
		String newPwd = pwdEditText.getText().toString().trim();
		// Submit proceeds when the trimmed text has at least 8 characters or the toggle has set
		// canSubmit; otherwise the tap does nothing.
		if ((!TextUtils.isEmpty(newPwd) && newPwd.length() >= 8) || canSubmit) {
			if (isNetworkConnected() && userSession.isOnline()) {
				// With the password on, the text must also match the "password" input pattern, or
				// a toast is shown and the screen stays open.
				if (needToggle.isChecked()) {
					if (!CommonUtil.matchesInputPattern(pwdEditText.getText()
							.toString().trim(), "password")) {
						ToastHelper.getInstance().showToast(
								getApplicationContext(),
								getString(R.string.pwd_pattern_error_message));
						return;
					}

					Intent intent = new Intent();
					intent.putExtra("isneed", true);
					intent.putExtra("new", pwdEditText.getText().toString()
							.trim());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("isneed", false);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				// If the device is not connected or the session is not online, the same checks run
				// and the same result is returned.
				if (needToggle.isChecked()) {
					if (!CommonUtil.matchesInputPattern(pwdEditText.getText()
							.toString().trim(), "password")) {
						ToastHelper.getInstance().showToast(
								getApplicationContext(),
								getString(R.string.pwd_pattern_error_message));
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("isneed", true);
					intent.putExtra("new", pwdEditText.getText().toString()
							.trim());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("isneed", false);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/** 响应checked属性改变触发的事件 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.change_pwd_need_tb:
			showPasswordForm(isChecked);
			canSubmit = false;
			// Covers the case where the toggle is back at its starting state or a password is
			// being added. Either way, canSubmit needs the toggle on and at least 8 characters in
			// the field, counted untrimmed here. For example, turning it on with an empty field
			// gives false.
			if ((isChecked == needPwd) || (!needPwd && isChecked)) {
				if (isChecked
						&& pwdEditText.getText().length() >= 8) {
					canSubmit = true;
				} else {
					canSubmit = false;
				}
			} else if (needPwd && !isChecked) {
				canSubmit = true;
			} else {
				canSubmit = false;
			}
			setDoneEnabled(canSubmit);
			break;
		case R.id.change_pwd_new_tb:
			// Checked shows the password as plain text; unchecked masks it.
			if (isChecked) {
				pwdEditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				pwdEditText
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Swapping the transformation method can move the caret, so it is put back at the
			// position from getCursorPosition.
			pwdEditText.setSelection(getCursorPosition());
			pwdEditText.postInvalidate();
			break;		
		}
	}

	/**
	 * When checked, the form slides in and the divider is hidden. Otherwise the keyboard is
	 * dismissed, the form is hidden with the out animation and the divider is shown. The field and
	 * the show-password toggle are usable only while the form is visible.
	 */
	private void showPasswordForm(boolean isChecked) {
		if (isChecked) {
			formView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_anim_wlan);
			formView.startAnimation(animation);
		} else {
			hideKeyboardDelayed(pwdEditText);
			formView.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.pwd_out);
			formView.startAnimation(animation);
		}
		pwdEditText.setEnabled(isChecked);
		pwdEditText.setClickable(isChecked);
		showPwdToggle.setEnabled(isChecked);
		showPwdToggle.setClickable(isChecked);
	}

	private void hideKeyboardDelayed(EditText editText) {
		// The Handler is bound to the calling thread's looper, so WlanPwdKeyboardHider runs on
		// that thread 100 ms later.
		Handler handler = new Handler();
		Runnable hideKeyboardRunnable = new WlanPwdKeyboardHider(this, editText);
		handler.postDelayed(hideKeyboardRunnable, 100);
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
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// A touch-down that reaches the activity hides the soft keyboard, but only if a focused
		// view with a window token exists. The event is always passed on to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onInputChanged(EditText editText, CharSequence input) {
		// Applies the same trimmed 8-character rule as initViews on each edit. It looks only at
		// the text, not at the toggle.
		if (TextUtils.isEmpty(input)
				|| input.toString().trim().length() < 8) {
			setDoneEnabled(false);
		} else {
			setDoneEnabled(true);
		}
	}
}
