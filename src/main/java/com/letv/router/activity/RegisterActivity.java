/*
 * Shows the registration page as a portrait-locked web view with a titled action bar, then passes
 * the sign-up address to loadUrlDelayed.
 */
package com.letv.router.activity;

import android.content.pm.ActivityInfo;

import com.letv.router.R;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseWebViewActivity {

    @Override
    public void initViews() {
        super.setActionBarTitle(getResources().getString(R.string.login_register_txt));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initHelpers() {
        // 注册地址
        loadUrlDelayed("https://sso.example/user/mMobileReg");
    }
    
    /**
     * Overrides gotoLogin with an empty body, so the call does nothing here.
     */
    @Override
    public void gotoLogin() {
    }
    
}
