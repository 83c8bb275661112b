/*
 * Opens the sign-in service's password reset page in the shared web view screen, locked to
 * portrait, with the page loaded through the base class's delayed load in initHelpers.
 */
package com.letv.router.activity;

import android.content.pm.ActivityInfo;

import com.letv.router.R;

/**
 * 忘记密码页面: the sign-in service's password reset page.
 */
public class ForgetPwdActivity extends BaseWebViewActivity {

    @Override
    public void initViews() {
        super.setActionBarTitle(getResources().getString(R.string.login_forget_txt));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initHelpers() {
        loadUrlDelayed("https://sso.example/user/mForgetPwd");
    }

    /**
     * Left empty, as on the register page.
     */
    @Override
    public void gotoLogin() {
    }

}
