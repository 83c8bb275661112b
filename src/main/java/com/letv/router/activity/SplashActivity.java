/*
 * Shows the splash layout. In onCreate it schedules a delayed message to SplashHandler: message 8
 * after 4000 ms when the session is online and an account token is saved, otherwise message 7
 * after 2000 ms. It also registers SplashRouterInfoReceiver for the router-info update broadcast,
 * clears the stored signal-strength flag, turns a LOGIN_LOCAL status into LOGIN_NORMAL and starts
 * LetvRouterService with check_router_upgradable. onDestroy removes both pending messages and
 * unregisters the receiver, matching what onCreate set up.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.login.LoginStatus;
import com.letv.router.service.LetvRouterService;

import org.apache.http.util.TextUtils;

public class SplashActivity extends RouterBaseActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initHelpers() {

    }

    /**
     * Package-private, like the fields below it, so other classes in this package can read it;
     * only onKeyDown sets it, on the back key.
     */
    boolean exitRequested = false;
    boolean canJump;
    SplashHandler splashHandler;

    private SplashRouterInfoReceiver routerInfoReceiver;
    /**
     * Set once onCreate has started the service, in milliseconds; 0 until then.
     */
    long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        registerRouterInfoReceiver();
        splashHandler = new SplashHandler(this);
        String token = PreferenceStore
                .getAccountToken(getApplicationContext());
        // 已保存帐号 token 时，在启动界面停留 4s
        if (userSession.isOnline() && !TextUtils.isEmpty(token)) {
            splashHandler.sendEmptyMessageDelayed(8, 4000);
        } else {
            // Either login status leads to message 7 after 2000 ms.
            if (userSession.getLoginStatus() == LoginStatus.LOGIN_NO_BIND) {
                splashHandler
                        .sendEmptyMessageDelayed(7, 2000);
            } else {
                splashHandler
                        .sendEmptyMessageDelayed(7, 2000);
            }
        }

        PreferenceStore.setHasSetSignalStrength(getApplicationContext(), false);
        if (userSession.getLoginStatus() == LoginStatus.LOGIN_LOCAL) {
            userSession.setLoginStatus(LoginStatus.LOGIN_NORMAL);
        }
        RouterLog.debug("SplashActivity", "start RouterInfoGetService");

        Intent routerInfoGetIntent = new Intent(getApplicationContext(),
                LetvRouterService.class);
        routerInfoGetIntent.putExtra("check_router_upgradable",
                true);
        startService(routerInfoGetIntent);

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void refreshNetworkState() {
    }

    final void checkAppUpdate() {
        // The service is started with the updateapp extra only while a network is connected; with
        // no network nothing happens.
        if (CommonUtil.isNetworkConnected(getApplicationContext())) {
            RouterLog.debug("SplashActivity", "Check app version");

            Intent intent = new Intent(this, LetvRouterService.class);
            intent.putExtra("updateapp", true);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashHandler != null) {
            // Removes a pending 7 or 8 message so it isn't delivered after destruction, then drops
            // the handler.
            splashHandler.removeMessages(0x07);
            splashHandler.removeMessages(0x08);
            splashHandler = null;
        }
        this.unregisterRouterInfoReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, not a repeat, records the exit, finishes the activity and consumes
        // the event; held-key repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitRequested = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerRouterInfoReceiver() {
        IntentFilter filter = new IntentFilter(
                "com.letv.router.ROUTER_INFO_UPDATE");
        routerInfoReceiver = new SplashRouterInfoReceiver(this);
        this.registerReceiver(routerInfoReceiver, filter);
    }

    private void unregisterRouterInfoReceiver() {
        this.unregisterReceiver(routerInfoReceiver);
    }

    @Override
    public void showNeedGuideDialog() {

    }

    @Override
    public void showUnauthorizedDialog() {

    }

    @Override
    public void onNotifyChange(int action, Intent intent) {

    }
}
