/*
 * Edits a Wi-Fi network name (SSID) and returns it to the calling screen as the "ssid" extra of a
 * RESULT_OK Intent. The field is prefilled from the "ssid" extra. For a guest network with no
 * name, it is prefilled with the router's current SSID plus "-Guest". Typing passes through
 * WlanSsidInputFilter and the "ssidcn" input pattern, and onInputChanged enables Done only for a
 * non-blank name that differs from originalSsid. submit applies the same comparison before
 * finishing.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.letv.router.R;
import com.letv.router.login.RouterBindManager;
import com.letv.router.view.SoftKeyboardLayout;

public class WlanSSIDChangeActivity extends InputBaseActivity implements View.OnClickListener{
    private ActionBar actionBar;
    private EditText ssidEditText;
    private ImageView deleteButton;
    /**
     * Normalised to "" in initData, so the equals calls in submit and onInputChanged never run on
     * null.
     */
    private String originalSsid = null;
    private SoftKeyboardLayout keyboardLayout;
    private RelativeLayout logoLayout;
    private LinearLayout contentLayout;
    private boolean isGuest = false;
    
    @Override
    public void initContent() {
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        setContentView(R.layout.activity_wlan_ssid);
    }
    
    @Override
    public void initViews() {
        ssidEditText = (EditText) findViewById(R.id.wan_ssid_name);
        deleteButton = (ImageView) findViewById(R.id.wan_ssid_delete);
        logoLayout = (RelativeLayout) findViewById(R.id.router_setting_ssid_logo_rl);
        keyboardLayout = (SoftKeyboardLayout) findViewById(R.id.router_setting_ssid_root);
        contentLayout = (LinearLayout) findViewById(R.id.wifi_ssid_content_ll);
        setupViews(this, keyboardLayout, actionBar, logoLayout, contentLayout, R.color.light_green_color_bg);
        setFilterPattern(getString(R.string.wlan_ssid_setting_note));
        setInputPattern("ssidcn");
        // ssidFilter is a field initialiser, so it already exists when the activity is
        // constructed, before initViews installs it here.
        ssidEditText.setFilters(new InputFilter[] { ssidFilter });
        // A true "isGuestWifi" extra selects the guest title and hint, and enables the suggested
        // name in initData.
        isGuest = getIntent().getBooleanExtra("isGuestWifi",false);
        if(isGuest){
        	super.setActionBarTitle(getString(R.string.modify_guest_wifi_ssid));
        	ssidEditText.setHint(R.string.guest_wifi_ssid_edit_hit);
        }else{
        	super.setActionBarTitle(getString(R.string.wifi_ssid_setting));
        	ssidEditText.setHint(R.string.wifi_ssid_edit_hit);
        }
    }
    
    @Override
    public void initListeners() {
        deleteButton.setOnClickListener(this);
        ssidEditText.addTextChangedListener(new InputTextWatcher(this, ssidEditText, false));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        originalSsid = getIntent().getStringExtra("ssid");
        if (originalSsid == null) {
            originalSsid = "";
        }
        // For example, with current SSID "Home" the field shows "Home-Guest". Because originalSsid
        // stays "", this suggestion counts as a change and can be submitted at once.
        if(TextUtils.isEmpty(originalSsid)&&isGuest){
        	String tokenString = RouterBindManager.getInstance(WlanSSIDChangeActivity.this).getCurrentSsid();
        	ssidEditText.setText(tokenString+"-Guest");
        }else{
            ssidEditText.setText(originalSsid);
        }
        // Puts the caret at the end of the prefilled name.
        ssidEditText.setSelection(ssidEditText.getText().length());
        ssidEditText.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wan_ssid_delete:
                // Clearing the text fires the watcher, which turns Done off for the empty name.
                ssidEditText.setText("");
                break;
            case R.id.done_tv:
                submit();
                break;
        }
    }

    /** 变更WLAN名称 */
    private void submit() {
    	
        String newSsid = ssidEditText.getText().toString().trim();
        // An unchanged name leaves the screen open and returns nothing; only a trimmed name
        // different from originalSsid is sent back.
        if (newSsid != null && !originalSsid.equals(newSsid)) {
        	Intent intent = new Intent();
			intent.putExtra("ssid", newSsid);
			setResult(RESULT_OK, intent);
			finish();
        }
    }

    /**InputFilter对象,对SSID做输入限制过滤*/
    InputFilter ssidFilter = new WlanSsidInputFilter(WlanSSIDChangeActivity.this);

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
		
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event){
		// A touch-down that reaches the activity hides the soft keyboard when a focused view with
		// a window token exists. The event still goes to super.
		if(event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	};

    @Override
    protected void onInputChanged(EditText editText, CharSequence input) {
        // Done is enabled only for a non-blank name that differs from the original. The name is
        // trimmed before comparing, as submit does.
        if (!TextUtils.isEmpty(input.toString().trim()) && input.toString().trim().length() > 0) {
            if (originalSsid.equals(input.toString().trim())) {
                setDoneEnabled(false);
            } else {
                setDoneEnabled(true);
            }
        } else {
            setDoneEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs the Done check on the current text when the options menu is built, so the Done
        // state matches the prefilled name.
        onInputChanged(ssidEditText, ssidEditText.getText());
        return true;
    }
}
