/*
 * Drives the router app's home screen, whose appearance follows a single HomePageStatus computed
 * from network connectivity, the shared RouterInfoData singleton and the user's login state.
 * updateUIDisplay computes that status and hands it to one of seven update*UI methods, which
 * restyle the action bar, background, speed readout, ripple, Wi-Fi switch, Letv shortcut and
 * device list. Lifecycle callbacks start and stop router polling, and a broadcast receiver and a
 * Handler feed changes back in. Three remote requests (1010 turn on Wi-Fi, 1042 check free VIP,
 * 1043 claim free VIP) return through onRequestSuccess and onRequestError. Tapping the router
 * image swaps the lower widgets for a RoundelPanel menu through paired animations.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.RouterApplication;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterInfoData.RouterStatus;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.login.LoginStatus;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSetWlanSetting;
import com.letv.router.remotecontrol.responsebean.ResponseCheckFreeVip;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.update.UpdateAppCheckTask;
import com.letv.router.cache.AnimationSwitcher;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.view.DeviceList;
import com.letv.router.view.RoundelPanel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BindRouterBaseActivity
        implements OnClickListener, AnimationListener {

    /**
     * Stays null when the theme has no action bar, so every use below is guarded by a null check.
     */
    private ActionBar actionBar = null;
    ScrollView topScrollLayout = null;
    private FrameLayout homePageLayout = null;
    private ImageView bgImage = null;
    private View currentSpeedText = null;
    private TextView errorMsgText = null;
    private TextView networkSpeedText = null;
    private TextView networkSpeedUnitText = null;
    private ImageView routerImage = null;
    RoundelPanel roundelPanel = null;
    /**
     * The four ripple images, added in bindViews in reverse of their numbering and handed to
     * rippleAnimator.
     */
    private List<ImageView> rippleViews = new ArrayList<ImageView>();// 水波纹动画使用的视图
    DeviceList deviceList = null;// 设备列表
    /**
     * Passed to the roundel panel in the NORMAL, NO_WIFI, LOGOUT and NO_BIND layouts, and cleared
     * by resetRouterInfo.
     */
    boolean routerHasUpgrade = false;
    /**
     * Picks the "more" menu icon in onCreateOptionsMenu and is forwarded to MoreActivity as the
     * "app_upgradable" extra.
     */
    boolean appUpgradable = false;
    /**
     * Makes showUpgradeRedPoint swap the menu icon at most once for the life of this activity.
     */
    private boolean redPointShown = false;
    /**
     * Counts Back presses: the first press schedules message 202 after 3000 ms, and a second press
     * exits the app; onStop sets it back to 0.
     */
    int backPressCount = 0;
    /**
     * Mirrors whether rippleAnimator was last collapsed (false) or expanded (true) by
     * updateRippleAnimation, so each transition is sent once; onStop resets it to true.
     */
    private boolean collapsed = true;
    /**
     * Mirrors the last visibility passed to rippleAnimator.setVisible, so repeated UI refreshes do
     * not call it again with the same value.
     */
    private boolean rippleVisible = false;

    private Animation routerLargeAnim;
    private Animation routerSmallAnim;
    private Animation commonShowAnim;
    private Animation commonFadeAnim;

    private HomePageReceiver routerInfoReceiver;
    private HttpRequestManager requestManager;

    private AnimationSwitcher rippleAnimator;
    private RelativeLayout wifiSwitchLayout;
    private RelativeLayout wifiSwitchButton;
    private RelativeLayout letvLayout;
    RelativeLayout letvButton;
    LinearLayout letvLine;
    private ImageView ripple1;
    private ImageView ripple2;
    private ImageView ripple3;
    private ImageView ripple4;
    private ImageView miniLetvIcon;
    private TextView letvText;

    /**
     * Receives this activity's UI messages; removePendingMessages drops codes 100 to 105, 202 and
     * 1017 from it.
     */
    Handler handler = new HomePageHandler(this);
    /**
     * Created only in checkAppUpgradable when the network is up, so it may stay null for the whole
     * session.
     */
    private HomePageMenuHandler upgradeHandler;
    private UpdateAppCheckTask upgradeTask;
    MenuItem moreMenuItem;

    RouterInfoData routerInfo;

    /**
     * Written only by updateUIDisplay; onResume, the roundel animations and resetRouterButtons
     * read this cached value instead of recomputing it.
     */
    HomePageStatus homePageStatus;

    // 移除handler中尚未处理的消息
    private void removePendingMessages() {
        if (handler != null) {
            handler.removeMessages(101);
            handler.removeMessages(102);
            handler.removeMessages(103);
            handler.removeMessages(100);
            handler.removeMessages(104);
            handler.removeMessages(105);
            handler.removeMessages(202);
            handler.removeMessages(1017);
        }
        // The null check is needed because upgradeHandler exists only if checkAppUpgradable saw a
        // network connection.
        if (upgradeHandler != null) {
            upgradeHandler.removeMessages(6);
            upgradeHandler.removeMessages(0);
            upgradeHandler.removeMessages(5);
            upgradeHandler.removeMessages(4);
            upgradeHandler.removeMessages(7);
        }
    }

    @Override
    public void initViews() {
        // Sets the title before setContentView; the title is later replaced by the update*UI
        // methods.
        super.setActionBarTitle(getString(R.string.app_name));

        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_blue));
        }

        // Inflates the layout that bindViews searches, so this must run before initData.
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initData() {
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Views must be bound before the animations and listeners that use them are set up.
        bindViews();
        loadAnimations();
        // Starts the background app-upgrade check, whose results go to upgradeHandler.
        checkAppUpgradable();
    }

    @Override
    public void initListeners() {
        // Dereferences the views bound and the animations loaded in initData, so this must run
        // after it.
        addLayoutListener();
        homePageLayout.setOnClickListener(this);

        routerImage.setOnClickListener(this);
        
        // Registers this activity on the show, fade and router-large animations, though
        // onAnimationEnd acts only on commonFadeAnim.
        commonShowAnim.setAnimationListener(this);
        commonFadeAnim.setAnimationListener(this);
        
        routerLargeAnim.setAnimationListener(this);
        roundelPanel.setOnTapListener(new HomePageItemClickListener(this));
        roundelPanel.setOnCenterClickListener(new HomePageCenterClickListener(this));
        roundelPanel.setOnBlankAreaClickListener(new HomePageBlankAreaListener(this));

        wifiSwitchButton.setOnClickListener(this);
        letvButton.setOnClickListener(this);
        deviceList.setOnTapListener(new HomePageDeviceClickListener(this));
        // The receiver registered here is released in onDestroy.
        registerStatusReceiver();
    }

    @Override
    public void initHelpers() {
        // requestManager must be set before checkFreeVipStatus, which sends its request through
        // it.
        requestManager = HttpRequestManager.getInstance(getApplicationContext());
        routerInfo = RouterInfoData.getInstance();
        checkFreeVipStatus();
        Intent intent = getIntent();
        // Any launch not flagged "fromLogin" marks the session LOGIN_NORMAL before the first
        // status computation in onStart.
        if (!intent.getBooleanExtra("fromLogin", false)) {
            userSession.setLoginStatus(LoginStatus.LOGIN_NORMAL);
        }
        // A launch carrying "bindRouter" binds the router named by the "deviceId" extra straight
        // away.
        if (intent.getBooleanExtra("bindRouter", false)) {
            bindRouter(intent.getStringExtra("deviceId"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RouterLog.debug("HomePageActivity", "onNewIntent --> in.");
        // The UI is refreshed from current state before the new intent's extras are read.
        updateUIDisplay();
        boolean fromLogin = intent.getBooleanExtra("fromLogin", false);
        boolean bindRouterSuccess = intent.getBooleanExtra("bindRouterSuccess", false);
        // Rechecks free-VIP eligibility only after a login or a successful bind, because either
        // can change the account the check applies to.
        if (fromLogin || bindRouterSuccess) {
            checkFreeVipStatus();
        }
        if (intent.getBooleanExtra("bindRouter", false)) {
            bindRouter(intent.getStringExtra("deviceId"));
        }
    }

    @Override
    public void onBackPressed() {
        // Message 202 is scheduled only on the first press, so repeated presses do not stack
        // several timers.
        if (backPressCount == 0) {// 第一次点击Back Button后开始计时
            handler.sendEmptyMessageDelayed(202,
                    3000);
        }
        backPressCount++;
        // Example: press one makes the count 1 and shows the exit toast; press two makes it 2,
        // clears pending messages, calls exitApp and then lets the base class finish the activity.
        if (backPressCount >= 2) {
            removePendingMessages();
            ((RouterApplication) getApplication()).exitApp();
            super.onBackPressed();
        } else {
            ToastHelper.getInstance().showToast(HomePageActivity.this,
                    getString(R.string.app_exit_toast));
        }

    }

    /**
     * 显示绑定路由器的提示框
     */
    final boolean showBindErrorDialog() {
        // Returns true when a message was shown to the user, meaning the caller should stop, and
        // false when the router can be used.
        boolean bShow = true;
        // Checks run in a fixed order: network first, then login, then the cached home status,
        // then bind status; the first failing check decides which message appears.
        if (!isNetworkConnected()) {
            DialogManager.showNetworkErrorDialog(HomePageActivity.this, true);
        } else {
            // A logged-out user gets a toast and true right away, before the offline, not-found
            // and unbound checks run.
            if (!userSession.isLoggedIn()) {
                ToastHelper.showToast(HomePageActivity.this, 
                        R.string.letv_account_not_login);
                return bShow;
            }

            if (homePageStatus == HomePageStatus.OFFLINE) {// 反馈路由器不在线
                ToastHelper.showToast(HomePageActivity.this,
                        R.string.remote_offline);
            } else if (homePageStatus == HomePageStatus.NOT_FOUND) {// 服务器未找到该路由器
                ToastHelper.showToast(HomePageActivity.this,
                        R.string.server_not_found);
            } else if (routerConfig.getBindStatus() == 0) {// 提示还尚未绑定路由器
                DialogManager.showNoBindRouterDialog(HomePageActivity.this, true);
            } else {
                bShow = false;
            }
        }
        return bShow;
    }

    @Override
    protected void onStart() {
        RouterLog.debug("HomePageActivity","onStart");
        super.onStart();
        // The ripple animation runs only between onStart and onStop.
        rippleAnimator.start();

        // Cached router info is cleared when logged out or when no router is bound, so the refresh
        // below cannot show data from an earlier session.
        if (userSession.isLoggedIn()) {// 已经登录
            if (routerConfig.getBindStatus() == 0) {
                resetRouterInfo();// 如果没有绑定路由器，获取首页的信息清空
            }
        } else {// 没有登录
            resetRouterInfo();
        }
        // Recomputes homePageStatus here; onResume reads the value set by this call.
        updateUIDisplay();
        // Resets the screen to its collapsed layout every time the activity becomes visible.
        collapseRoundelPanel();
    }

    @Override
    protected void onResume() {
        RouterLog.debug("HomePageActivity","onResume");
        super.onResume();
        // Polling starts only if onStart did not compute NO_BIND and the session is online.
        if (homePageStatus != HomePageStatus.NO_BIND) {
            if (userSession.isOnline()) {
                startRouterGet();
                // Local detection also needs CommonUtil.isNewerVersion to report true for the
                // given version string.
                if (CommonUtil.isNewerVersion("5.0.014S")) {
                    startLocalDetect();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        RouterLog.debug("HomePageActivity","onPause");
        super.onPause();
        // 暂停获取路由器信息
        stopRouterGet();
        collapseRoundelPanel();
    }

    @Override
    protected void onStop() {
        RouterLog.error("HomePageActivity","onStop");
        // Pairs with the showProgressDialog(true, ...) calls in startLetvClient, which launch
        // another app and so lead to this activity stopping.
        showProgressDialog(false, getResources().getString(R.string.starting_letv_app), null, null);
        super.onStop();
        rippleAnimator.stop();
        removePendingMessages();
        backPressCount = 0; // its reset timer (202) was just dropped
        // Passes false for the bind dialog, the counterpart of the true used in
        // showBindErrorDialog.
        DialogManager.showNoBindRouterDialog(this, false);
        // Both mirror flags go back to their starting values, so the next updateRippleAnimation
        // sends its state to rippleAnimator again.
        collapsed = true;
        rippleVisible = false;
    }

    @Override
    protected void onDestroy() {
        RouterLog.debug("HomePageActivity","onDestroy");
        super.onDestroy();
        // stopRouterGet also runs in onPause; it is called again here as the activity is torn
        // down.
        stopRouterGet();
        // Releases the receiver registered in initListeners.
        unregisterStatusReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 100 and item 100 are the values onOptionsItemSelected matches.
        moreMenuItem = menu.add(100, 
                100, 0, null);
        if (moreMenuItem != null) {
            // The option_menu_more icon marks an available app upgrade, and showUpgradeRedPoint
            // applies the same icon later if the flag turns true.
            if (appUpgradable) {
                moreMenuItem.setIcon(R.drawable.option_menu_more);
            } else {
                moreMenuItem.setIcon(R.drawable.more);
            }
            moreMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // item with group id, item id is more or upgrade
        if (item.getGroupId() == 100
                && item.getItemId() == 100) {
            Intent intent = new Intent(HomePageActivity.this, MoreActivity.class);
            intent.putExtra("app_upgradable", appUpgradable);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                RouterLog.debug("HomePageActivity","got ActivityNotFoundException");
            }
        } else if (item.getItemId() == android.R.id.home) {

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping the background only closes the roundel menu if it is open.
            case R.id.home_page_layout:
                if (roundelPanel.isShown()) {
                    collapseRoundelPanel();
                }
                break;

            case R.id.router:
                // A scrolled page is first scrolled back up; the menu opens only on a tap made
                // while scrollY is 0.
                if (!isScrolledToTop()) {
                    // 如果没有滚动到顶端，那么router按钮的点击不触发roundelPanel动画，点击事件只是用来触发页面滚动
                    sendScrollMessage();
                } else {
                    // 如果页面已经滚动到了顶端，那么router按钮的点击时间才触发roundelPanel动画
                    expandRoundelPanel();
                }
                break;
            case R.id.home_wifi_switch_btn:
                // Sends the request that turns on 2.4 GHz Wi-Fi; the result comes back under code
                // 1010.
                enableWifi();
                break;
            case R.id.home_letv_btn:
                // This case has no break and falls into default, which only breaks.
                startLetvClient();
            default:
                break;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The post defers the height update until the content view has been laid out. It only
        // happens while CommonUtil.contentHeight is 0.
        if (CommonUtil.contentHeight == 0) {
            View viewContent = getWindow().getDecorView().findViewById(android.R.id.content);
            viewContent.post(new HomePageContentHeightUpdater(this, viewContent));
        }
    }

    private void enableWifi() {
        // "setWlanSettings" with the 2.4G switch set to true asks the router to turn that radio
        // on.
        RequestBeanSetWlanSetting wlanRequest = new RequestBeanSetWlanSetting("setWlanSettings");
        wlanRequest.set24GSwitch(Boolean.TRUE);
        // Request code 1010 ties the reply to the WLAN branches of onRequestSuccess and
        // onRequestError.
        HttpRequest httpReq = requestManager.sendRemoteRequest(
                1010, wlanRequest, this);
        String tip = this.getResources().getString(R.string.wait_dialog_message);
        // The loading dialog holds the request, and the 1010 handlers close it with
        // showProgress(false).
        showLoadingDialog(true, tip, httpReq);
    }

    final void refreshDeviceList() {
    	deviceList.refreshLogos();
    }

    /**
     * 根据网络、路由器和登录情况，计算主界面的显示状态
     */
    private HomePageStatus computeHomePageStatus() {
        // Status precedence: no network beats everything, a router the server cannot find comes
        // next, and only after that does the login state decide.
        HomePageStatus status;
        // 先判断是否有网络连接
        if (!isNetworkConnected()) {// 没有网络,网络不可用状态
            status = HomePageStatus.NETWOKR_USELESS;
        } else if (routerInfo.status == RouterStatus.NOT_FOUND) {
            status = HomePageStatus.NOT_FOUND;
        } else {
            LoginStatus loginStatus = userSession.getLoginStatus();
            switch (loginStatus) {
                case LOGOUT:// 去登录
                    status = HomePageStatus.LOGOUT;
                    break;
                case LOGIN_NORMAL:// 已经登录，在线状态
                    // A null isWlanEnable means the Wi-Fi state is not known yet and is shown as
                    // NORMAL, not NO_WIFI; only an explicit false gives NO_WIFI.
                    if (routerInfo.isWlanEnable == null) {
                        status = HomePageStatus.NORMAL;
                    } else if (routerInfo.isWlanEnable) {
                        status = HomePageStatus.NORMAL;
                    } else {
                        status = HomePageStatus.NO_WIFI;
                    }
                    break;
                case LOGIN_OFFLINE:// 路由器离线
                    status = HomePageStatus.OFFLINE;
                    break;
                case LOGIN_NO_BIND:// 尚未绑定路由器
                    status = HomePageStatus.NO_BIND;
                    break;
                // Any other login state is shown as NORMAL.
                default:
                    status = HomePageStatus.NORMAL;
                    break;
            }
        }
        return status;
    }

    final void updateUIDisplay() {
        // Must be stored before the switch, because the update*UI methods call resetRouterButtons,
        // which reads homePageStatus.
        homePageStatus = computeHomePageStatus();
        RouterLog.debug("HomePageActivity", "updateUIDisplay -->mHomePageStatus=" + homePageStatus);
        switch (homePageStatus) {
            case NORMAL:
                updateOnlineUI();
                break;
            case NO_WIFI:
                updateWifiOffUI();
                break;
            case LOGOUT:// 去登录
                updateNotLoginUI();
                break;
            case OFFLINE:// 路由器离线
                updateOfflineUI();
                break;
            case NOT_FOUND:// the router can not found
                updateNotFoundUI();
                break;
            case NO_BIND:// 尚未绑定路由器， 要新绑定UI
                updateNoBindUI();
                break;
            case NETWOKR_USELESS:// 网络不可达
                updateNetErrorUI();
                break;
            default:
                break;
        }
    }

    private void showUpgradeRedPoint() {
        // Needs the menu to exist already; before onCreateOptionsMenu runs this does nothing, and
        // onCreateOptionsMenu picks the icon itself.
        if (moreMenuItem != null && appUpgradable == true
                && !redPointShown) {
            RouterLog.debug("HomePageActivity", "Show the red point. mAppUpgradable is:" + appUpgradable);
            moreMenuItem.setIcon(R.drawable.option_menu_more);
            // Rebuilds the options menu so the changed icon is drawn.
            invalidateOptionsMenu();
            redPointShown = true;
        }
    }

    private void updateWifiSwitchVisibility(Boolean wlanEnabled) {
        // The switch is shown only when Wi-Fi is known to be off and the roundel menu is closed;
        // an unknown (null) state always hides it.
        if (wlanEnabled != null) {
            // Example: wlanEnabled false with the panel shown still hides the switch, because the
            // panel takes its place; collapseRoundelPanel calls this again after hiding the panel.
            if (wlanEnabled || roundelPanel.isShown()) {
                // Each branch changes visibility only when it differs, avoiding needless layout
                // passes on every refresh.
                if (wifiSwitchLayout.getVisibility() != View.GONE) {
                    wifiSwitchLayout.setVisibility(View.GONE);
                }
            } else {
                if (wifiSwitchLayout.getVisibility() != View.VISIBLE) {
                    wifiSwitchLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (wifiSwitchLayout.getVisibility() != View.GONE) {
                wifiSwitchLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateRippleAnimation(Boolean visible) {
        // rippleVisible mirrors the ripple visibility, so setVisible is only called on a change. A
        // null state always forces the ripple off and resets the flag.
        if (visible != null) {
            if (visible) {
                if (!rippleVisible) {
                    rippleVisible = true;
                    rippleAnimator.setVisible(true);
                }
            } else {
                if (rippleVisible) {
                    rippleVisible = false;
                    rippleAnimator.setVisible(false);
                }
            }
        } else {
            rippleVisible = false;
            rippleAnimator.setVisible(false);
        }
        // Independently of ripple visibility, the ripple collapses while the roundel panel is
        // shown and expands when it is hidden, each transition sent once through the collapsed
        // flag.
        if (roundelPanel.isShown()) {
            if (collapsed) {
                collapsed = false;
                rippleAnimator.collapse();
            }
        } else {
            if (!collapsed) {
                collapsed = true;
                rippleAnimator.expand();
            }
        }
    }

    private String getRouterTitle() {
        // Falls back to the app name when the SSID is null, empty or only whitespace.
        String routerTitle = routerConfig.getCurrentSsid();
        if (routerTitle == null || routerTitle.trim().equals("")) {
            routerTitle = getResources().getString(R.string.app_name);
        }
        return routerTitle;
    }

    /**
     * Online with Wi-Fi on or unknown: blue styling, SSID title, live speed and a visible device
     * list.
     */
    private void updateOnlineUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_blue));
            String routerTitle = getRouterTitle();
            actionBar.setTitle(routerTitle);
        }
        showUpgradeRedPoint();
        // Passes the raw tri-state Wi-Fi flag, so an unknown state turns the ripple and the Wi-Fi
        // switch off.
        updateRippleAnimation(routerInfo.isWlanEnable);
        updateWifiSwitchVisibility(routerInfo.isWlanEnable);
        bgImage.setImageResource(R.drawable.bg_normal);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_blue));
        resetRouterButtons();
        roundelPanel.setRouterHasUpgrade(routerHasUpgrade);
        roundelPanel.setLepayHasFreeVip(RouterInfoData.isFreeVipAvailable);
        errorMsgText.setVisibility(View.GONE);
        currentSpeedText.setVisibility(View.VISIBLE);
        updateNetworkSpeed(routerInfo.curSpeed);
        
        deviceList.setDeviceList(routerInfo.devices);
        // true lets updateDeviceListVisibility show the list unless the roundel panel is open.
        updateDeviceListVisibility(true);// 更新设备列表
    }

    /**
     * Same layout as the online state but with the deep-blue palette and the no-Wi-Fi background;
     * the Wi-Fi switch appears because isWlanEnable is false here.
     */
    private void updateWifiOffUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_deep_blue));
            String routerTitle =  getRouterTitle();
            actionBar.setTitle(routerTitle);
        }
        showUpgradeRedPoint();
        updateRippleAnimation(routerInfo.isWlanEnable);
        updateWifiSwitchVisibility(routerInfo.isWlanEnable);
        bgImage.setImageResource(R.drawable.bg_nowifi);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_deep_blue));
        resetRouterButtons();
        roundelPanel.setRouterHasUpgrade(routerHasUpgrade);
        roundelPanel.setLepayHasFreeVip(RouterInfoData.isFreeVipAvailable);
        errorMsgText.setVisibility(View.GONE);
        currentSpeedText.setVisibility(View.VISIBLE);
        updateNetworkSpeed(routerInfo.curSpeed);
        
        deviceList.setDeviceList(routerInfo.devices);
        updateDeviceListVisibility(true);// 更新设备列表
    }

    /**
     * Logged out: the title asks the user to log in, the ripple and switch are forced off, the
     * device list is hidden, and the cached speed is still shown.
     */
    private void updateNotLoginUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.home_title_blue));
            actionBar.setTitle(R.string.letv_account_not_login);
        }
        showUpgradeRedPoint();
        // null forces the ripple off whatever the cached Wi-Fi flag holds.
        updateRippleAnimation(null);
        updateWifiSwitchVisibility(null);
        bgImage.setImageResource(R.drawable.bg_normal);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_blue));
        resetRouterButtons();
        roundelPanel.setRouterHasUpgrade(routerHasUpgrade);
        roundelPanel.setLepayHasFreeVip(RouterInfoData.isFreeVipAvailable);
        errorMsgText.setVisibility(View.GONE);
        currentSpeedText.setVisibility(View.VISIBLE);
        updateNetworkSpeed(routerInfo.curSpeed);
        
        deviceList.setDeviceList(routerInfo.devices);
        updateDeviceListVisibility(false);// 更新设备列表
    }

    // 路由器离线
    private void updateOfflineUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_grey));
            String routerTitle = getRouterTitle();
            actionBar.setTitle(routerTitle);
        }
        showUpgradeRedPoint();
        updateRippleAnimation(null);
        updateWifiSwitchVisibility(null);
        bgImage.setImageResource(R.drawable.bg_unusual);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_grey));
        resetRouterButtons();
        // Badges are forced false instead of using the cached flags, so no upgrade or VIP marker
        // shows for an offline router.
        roundelPanel.setRouterHasUpgrade(false);
        roundelPanel.setLepayHasFreeVip(false);
        currentSpeedText.setVisibility(View.GONE);
        // -1 is the sentinel updateNetworkSpeed renders as "0 KB/s".
        updateNetworkSpeed(-1);
        
        errorMsgText.setVisibility(View.VISIBLE);
        errorMsgText.setText(R.string.remote_offline);
        deviceList.setDeviceList(routerInfo.devices);
        updateDeviceListVisibility(false);// 更新设备列表
    }

    // 服务器未找到该路由器
    private void updateNotFoundUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_grey));
            String routerTitle = getRouterTitle();
            actionBar.setTitle(routerTitle);
        }
        showUpgradeRedPoint();
        updateRippleAnimation(null);
        updateWifiSwitchVisibility(null);
        bgImage.setImageResource(R.drawable.bg_unusual);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_grey));
        resetRouterButtons();
        roundelPanel.setRouterHasUpgrade(false);
        roundelPanel.setLepayHasFreeVip(false);
        currentSpeedText.setVisibility(View.GONE);
        updateNetworkSpeed(-1);
        errorMsgText.setVisibility(View.VISIBLE);
        errorMsgText.setText(R.string.server_not_found);
        deviceList.setDeviceList(routerInfo.devices);
        updateDeviceListVisibility(false);// 更新设备列表
    }
    
    /**
     * No router bound: blue styling with the bind-router title, ripple, switch and device list
     * hidden, and cached speed and badges still passed through.
     */
    private void updateNoBindUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_blue));
            actionBar.setTitle(getResources().getString(R.string.title_no_bind_router));
        }
        showUpgradeRedPoint();
        updateRippleAnimation(null);
        updateWifiSwitchVisibility(null);
        bgImage.setImageResource(R.drawable.bg_normal);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_blue));
        resetRouterButtons();
        roundelPanel.setRouterHasUpgrade(routerHasUpgrade);
        roundelPanel.setLepayHasFreeVip(RouterInfoData.isFreeVipAvailable);
        errorMsgText.setVisibility(View.GONE);
        currentSpeedText.setVisibility(View.VISIBLE); 
        updateNetworkSpeed(routerInfo.curSpeed);
        
        deviceList.setDeviceList(routerInfo.devices);
        updateDeviceListVisibility(false);// 更新设备列表
    }

    /**
     * No network: same grey layout as offline, with the connection-error text.
     */
    private void updateNetErrorUI() {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    getResources().getDrawable(R.color.home_title_grey));
            String routerTitle = getRouterTitle();
            actionBar.setTitle(routerTitle);
        }
        showUpgradeRedPoint();
        updateRippleAnimation(null);
        updateWifiSwitchVisibility(null);
        bgImage.setImageResource(R.drawable.bg_unusual);
        bgImage.setBackgroundColor(getResources().getColor(R.color.home_title_grey));
        resetRouterButtons();
        roundelPanel.setRouterHasUpgrade(false);
        roundelPanel.setLepayHasFreeVip(false);
        currentSpeedText.setVisibility(View.GONE);
        updateNetworkSpeed(-1);

        errorMsgText.setVisibility(View.VISIBLE);
        errorMsgText.setText(R.string.net_connect_error);
        deviceList.setDeviceList(routerInfo.devices);
        updateDeviceListVisibility(false);// 更新设备列表
    }

    private void checkAppUpgradable() {
        RouterLog.debug("HomePageActivity", "checkAppUpgradable -->in");
        // The check runs only with a live connection; otherwise upgradeHandler and upgradeTask
        // stay null.
        if (CommonUtil.isNetworkConnected(getApplicationContext())) {
            RouterLog.debug("HomePageActivity", "start checkAppUpgradable");
            upgradeHandler = new HomePageMenuHandler(this);
            upgradeTask = new UpdateAppCheckTask(this, upgradeHandler);
            // A one-element Void array with a null element is passed as the task's parameters.
            upgradeTask.execute(new Void[]{null});
        }
    }

    private void checkFreeVipStatus() {
        RouterLog.debug("HomePageActivity", "HomePageActivity: checkFreeVipStatus --> in");
        RequestBean freeVipReq = new RequestBean("checkFreeVip");
        // Sent without a loading dialog, so a slow or failed check does not block the screen; the
        // reply arrives under code 1042.
        requestManager.sendRemoteRequest(
                1042, freeVipReq, this);
    }

    /**
     * Claims the free VIP offer; the reply arrives under code 1043, and both result paths close
     * the loading dialog.
     */
    final void obtainFreeVip() {
        RouterLog.debug("HomePageActivity", "HomePageActivity: obtainFreeVip --> in");
        RequestBean freeVipReq = new RequestBean("obtainFreeVip");
        HttpRequest httpReq = requestManager.sendRemoteRequest(
                1043, freeVipReq, this);
        String tip = this.getResources().getString(R.string.wait_dialog_message);
        showLoadingDialog(true, tip, httpReq);
    }

    private void startLetvClient() {
    	RouterLog.debug("HomePageActivity", "startLetvClient");
    	
    	// Tries the phone client first, then the pad client, and offers a download only when
    	// neither package is installed.
    	if (CommonUtil.isPackageInstalled(this, "com.letv.android.client")) {
    		Intent intent = getPackageManager().getLaunchIntentForPackage("com.letv.android.client");
    		// An installed package can still have no launch intent, which is reported with a toast
    		// instead of a crash.
    		if (intent != null) {
    			RouterLog.debug("HomePageActivity", "start com.letv.android.client");
    			// The progress dialog is shown before launching, and onStop makes the matching
    			// false call once the other app covers this one.
    			showProgressDialog(true, getResources().getString(R.string.starting_letv_app), null ,null);
    			startActivity(intent);
    		} else {
    			RouterLog.debug("HomePageActivity", "start Letv app failed! intent=null");
    			ToastHelper.showToast(HomePageActivity.this, R.string.start_letv_app_failed);
    		}
    	} else if (CommonUtil.isPackageInstalled(this, "com.letv.android.client.pad")) {
    		Intent intent = getPackageManager().getLaunchIntentForPackage("com.letv.android.client.pad");
    		if (intent != null) {
    			RouterLog.debug("HomePageActivity", "start com.letv.android.client.pad");
    			showProgressDialog(true, getResources().getString(R.string.starting_letv_app), null ,null);
    			startActivity(intent);
    		} else {
    			RouterLog.debug("HomePageActivity", "start Letv pad app failed! intent=null");
    			ToastHelper.showToast(HomePageActivity.this, R.string.start_letv_app_failed);
    		}
    	} else {
			showDownloadLetvDialog();
        }
    }
    
    private void showDownloadLetvDialog() {
        // Confirming goes through HomePageDownloadCallback; cancelling only closes the dialog.
        DialogManager.showConfirmDialog(HomePageActivity.this,
                getString(R.string.download_letv_app_message),
                R.string.letv_app_install,
                R.string.action_cancel,
                new HomePageDownloadCallback(this));
    }


    // 执行缩小动画，展示周围的roundelPanel，也可以说是拉伸roundelPanel
    final void expandRoundelPanel() {
        // The isShown guard keeps a second tap from restarting the animations while the menu is
        // already open.
        if (!roundelPanel.isShown()) {
            roundelPanel.show();
            routerSmallAnim.setDuration(200);
            // fillAfter keeps the router image at its shrunken end state after the 200 ms
            // animation.
            routerSmallAnim.setFillAfter(true);
            routerImage.startAnimation(routerSmallAnim);
            // Only the NORMAL and NO_WIFI layouts show a device list, so only they fade it, and
            // only when there is at least one device.
            if (homePageStatus == HomePageStatus.NORMAL
                    || homePageStatus == HomePageStatus.NO_WIFI) {
	            if (getDeviceCount() > 0) {
	                deviceList.startAnimation(commonFadeAnim);
	            }
            }
            // The fade is shared; onAnimationEnd then sets GONE on whichever of these views is
            // still VISIBLE.
            if (wifiSwitchLayout.getVisibility() == View.VISIBLE) {
            	wifiSwitchLayout.startAnimation(commonFadeAnim);
            }
            letvLayout.startAnimation(commonFadeAnim);
            // Collapses the ripple straight away; it does not update the collapsed flag, which
            // updateRippleAnimation reconciles against panel visibility on the next refresh.
            rippleAnimator.collapse();
        }
    }

    // 如果roundelPanel已经显示，那么执行放大动画，缩放roundelPanel
    final void collapseRoundelPanel() {
        // Does nothing if the menu is closed, so onStart, onPause and background taps can call it
        // freely.
        if (roundelPanel.isShown()) {
            routerLargeAnim.setDuration(200);
            routerLargeAnim.setInterpolator(new AccelerateInterpolator());
            routerLargeAnim.setFillAfter(true);
            routerImage.startAnimation(routerLargeAnim);
            if (homePageStatus == HomePageStatus.NORMAL
                    || homePageStatus == HomePageStatus.NO_WIFI) {
	            if (getDeviceCount() > 0) {
	                deviceList.setVisibility(View.VISIBLE);
	                deviceList.startAnimation(commonShowAnim);
	            }
            }
            // The panel must be hidden before updateWifiSwitchVisibility(false) below, because
            // that method keeps the switch hidden while the panel is shown.
            roundelPanel.hide();
            rippleAnimator.expand();
            // The switch comes back only when Wi-Fi is known to be off in a NORMAL or NO_WIFI
            // state; a null Wi-Fi flag leaves it hidden.
            if ((homePageStatus == HomePageStatus.NORMAL
                    || homePageStatus == HomePageStatus.NO_WIFI)
                    && routerInfo != null
            		&& routerInfo.isWlanEnable != null && !routerInfo.isWlanEnable) {
                updateWifiSwitchVisibility(false);
            	wifiSwitchLayout.startAnimation(commonShowAnim);
            }
            // The Letv shortcut is always shown again, matching the unconditional fade in
            // expandRoundelPanel.
            letvLayout.setVisibility(View.VISIBLE);
            letvLayout.startAnimation(commonShowAnim);
        }
    }

    // 主界面是否处于最上端
    private boolean isScrolledToTop() {
        return topScrollLayout.getScrollY() == 0;
    }

    /**
     * 点击router按钮时触发这个函数。
     */
    private void sendScrollMessage() {
        // 获取当前屏幕距最顶端距离
        int deltaY = topScrollLayout.getScrollY();
        // 接下来来平滑的移动界面到指定位置
        Message msg = handler.obtainMessage();
        // Code 105 carries the scroll step for the handler.
        msg.what = 105;
        // The step is a fifth of the current offset, truncated: for example scrollY 250 gives 50,
        // and scrollY 4 gives 0.
        msg.obj = (int) ((deltaY) * 0.2F);
        handler.sendMessage(msg);
    }

    /**
     * 更新路由器中央按钮的状态
     */
    private void resetRouterButtons() {
        RouterLog.debug("HomePageActivity", "resetRouterButtonsStatus -->mHomePageStatus=" + homePageStatus);
        // Relies on homePageStatus set by updateUIDisplay; a null value would throw here.
        switch (homePageStatus) {
            // 在线，有Wifi状态
            case NORMAL:
                routerImage.setImageResource(R.drawable.lg_route_nomal);
                setRouterButtonsEnabled(true);
                break;
            // 在线，无Wifi状态
            case NO_WIFI:
                routerImage.setImageResource(R.drawable.lg_route_nowifi);
                setRouterButtonsEnabled(true);
                break;
            case LOGOUT:// 去登录
            case OFFLINE:// 离线
            case NOT_FOUND:
            case NO_BIND:// 尚未绑定路由器
            case NETWOKR_USELESS:// 网络不可达
                // Every error or not-ready state shares one router image and disables the Letv
                // shortcut.
                routerImage.setImageResource(R.drawable.lg_route_wrong_nomal);
                // 将按钮又变成不可用状态
                setRouterButtonsEnabled(false);
                break;
            default:
                break;
        }
    }

    private void setRouterButtonsEnabled(boolean enabled) {
        // The three views are enabled together, so comparing letvButton alone decides whether any
        // change is needed.
        if (letvButton.isEnabled() != enabled) {
            letvButton.setEnabled(enabled);
            miniLetvIcon.setEnabled(enabled);
            letvText.setEnabled(enabled);
        }
    }

    private void resetRouterInfo() {
        // Also drops the cached upgrade flag, so a later refresh cannot show an upgrade badge for
        // the old router.
        routerInfo.clear();
        routerHasUpgrade = false;
    }
    
    /**
     * 初始化资源文件，包括绑定控件，按钮还有路由器中央菜单画布
     */
    private void bindViews() {
        topScrollLayout = (ScrollView) findViewById(R.id.top_scroll_layout);
        homePageLayout = (FrameLayout) findViewById(R.id.home_page_layout);
        bgImage = (ImageView) findViewById(R.id.bg_layout);
        currentSpeedText = findViewById(R.id.current_speed_text);
        errorMsgText = (TextView) findViewById(R.id.error_msg);
        networkSpeedText = (TextView) findViewById(R.id.network_speed);
        networkSpeedUnitText = (TextView) findViewById(R.id.network_speed_unit);
        routerImage = (ImageView) findViewById(R.id.router);
        roundelPanel = (RoundelPanel) findViewById(R.id.roundel_panel);
        ripple1 = (ImageView) findViewById(R.id.ripple_1);
        ripple2 = (ImageView) findViewById(R.id.ripple_2);
        ripple3 = (ImageView) findViewById(R.id.ripple_3);
        ripple4 = (ImageView) findViewById(R.id.ripple_4);
        wifiSwitchLayout = (RelativeLayout) findViewById(R.id.home_wifi_switch_rl);
        wifiSwitchButton = (RelativeLayout) findViewById(R.id.home_wifi_switch_btn);
        letvLayout = (RelativeLayout) findViewById(R.id.home_letv_rel);
        letvButton = (RelativeLayout) findViewById(R.id.home_letv_btn);
        miniLetvIcon = (ImageView) findViewById(R.id.mini_letv);
        letvText = (TextView) findViewById(R.id.letv_text);
        letvLine = (LinearLayout) findViewById(R.id.letv_line);

        // Reverse order: ripple4 is first in the list and ripple1 last.
        rippleViews.add(ripple4);
        rippleViews.add(ripple3);
        rippleViews.add(ripple2);
        rippleViews.add(ripple1);
        rippleAnimator = new AnimationSwitcher(this, rippleViews);

        deviceList = (DeviceList) findViewById(R.id.device_list);
        // Applies the top padding read from the device_list_top_margin dimension.
        deviceList.setTopPadding(getResources().getDimensionPixelSize(
                R.dimen.device_list_top_margin));
    }

    private void addLayoutListener() {
        OnGlobalLayoutListener onGlobalLayoutListener = 
                new HomePageLayoutListener(this);
        // The listener watches letvLine's layout passes.
        letvLine.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Returns 0 for a null or empty list, so callers never dereference the list themselves.
     */
    final int getDeviceCount() {
        int count = 0;
        if (routerInfo.devices != null
                && routerInfo.devices.size() > 0) {
            count = routerInfo.devices.size();
        }
        return count;
    }

    /**
     * 更新设备列表显示状态
     * @param show true: 显示 false: 不显示
     */
    void updateDeviceListVisibility(boolean show) {
        // The list is visible only when asked to show it and the roundel panel is closed, because
        // the panel covers the same area.
        if (!show) {
            deviceList.setVisibility(View.GONE);
        } else {
            if (roundelPanel.isShown()) {
                deviceList.setVisibility(View.GONE);
            } else {
            	deviceList.setVisibility(View.VISIBLE);
            }
        }
    }


    private void loadAnimations() {
        routerLargeAnim = AnimationUtils.loadAnimation(HomePageActivity.this, 
                R.anim.router_large);
        routerSmallAnim = AnimationUtils.loadAnimation(HomePageActivity.this, 
                R.anim.router_small);
        commonShowAnim = AnimationUtils.loadAnimation(HomePageActivity.this, 
                R.anim.common_show);
        commonFadeAnim = AnimationUtils.loadAnimation(HomePageActivity.this, 
        		R.anim.common_fade);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    	// Only the fade used when the menu opens does work here; the show and router-large ends
    	// are ignored.
    	if (animation == commonFadeAnim) {
    		// Views the fade was not started on are usually already hidden, so the VISIBLE checks
    		// keep this a no-op for them.
    		if (deviceList.getVisibility() == View.VISIBLE) {
    			updateDeviceListVisibility(false);
    		}
    		if (wifiSwitchLayout.getVisibility() == View.VISIBLE) {
    			wifiSwitchLayout.setVisibility(View.GONE);
    		}
    		if (letvLayout.getVisibility() == View.VISIBLE) {
    			letvLayout.setVisibility(View.GONE);
    		}
    	}
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

    final void openSettingsPage(int position) {
        // Maps menu positions 1 to 6 to their screens; any other position does nothing.
        switch (position) {
            case 1:
                startActivityWithExtras(RouterSettingActivity.class, null);
                break;
            case 2:
                startActivityWithExtras(LetvAccountActivity.class, null);
                break;
            case 3:
                startActivityWithExtras(QOSActivity.class, null);
                break;
            case 4:
                startActivityWithExtras(SignalStrengthActivity.class, null);
                break;
            case 5:
                startActivityWithExtras(UpgradeInfoActivity.class, null);
                break;
            case 6:
                startActivityWithExtras(NetworkDetectionActivity.class, null);
                break;
            default:
                break;
        }
    }

    void startActivityWithExtras(Class<?> clzz, Bundle extras) {
        Intent intent = new Intent(HomePageActivity.this, clzz);
    
        // A null bundle is allowed and adds no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
    
        startActivity(intent);
    }

    @Override
    public void onRequestStart(int requestCode) {
        RouterLog.debug("HomePageActivity", "onRequestStart ---> requestCode:"
                + requestCode);
    }

    @Override
    public void onRequestCancel(int requestCode) {
        RouterLog.debug("HomePageActivity", "onRequestCancel ---> requestCode:"
                + requestCode);
    }
    
    final void updateNetworkSpeed(int speed) {
        // -1 marks "no reading" and is shown as 0 KB/s.
        if (speed == -1) {
            networkSpeedText.setText("0");
            networkSpeedText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, 
                    getResources().getDimensionPixelSize(R.dimen.home_speed_textsize_large));
            networkSpeedUnitText.setText("KB/s");
        } else {
            // The "##0" pattern prints whole numbers only, with at least one digit.
            DecimalFormat df = new DecimalFormat("##0");
            // speed is divided by 1024 with truncation for the KB value, so KB/s, MB/s and GB/s
            // treat it as bytes per second.
            int kilo = speed / 1024;
            // Example: speed 3,145,728 gives kilo 3072, which reaches the MB branch and shows "3
            // MB/s"; 1,572,864 gives kilo 1536 and shows "1 MB/s" because of truncation.
            if (kilo >= 1024 * 1024) {// 超过1G
                int giga = kilo / (1024 * 1024);
                networkSpeedText.setText(df.format(giga));
                networkSpeedUnitText.setText("GB/s");
            } else if (kilo >= 1024) {// 超过1MB，单位换算为MB
                int mega = kilo / 1024;
                networkSpeedText.setText(df.format(mega));
                networkSpeedUnitText.setText("MB/s");
            } else if (kilo > 0) {// 超过1KB
                networkSpeedText.setText(df.format(kilo));
                networkSpeedUnitText.setText("KB/s");
            } else {// 小于1KB
                networkSpeedText.setText(df.format(0L));
                networkSpeedUnitText.setText("KB/s");
            }
            networkSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.home_speed_textsize_large));
        }
    }
    
    @Override
    public void handleNetworkChanged(int networkState) {
        super.handleNetworkChanged(networkState);
        // Logged-out users lose the cached router data on every connectivity change before the
        // screen is recomputed.
        if (!userSession.isLoggedIn()) {
            // 未登录时，清空获取到的路由器信息
            resetRouterInfo();
        }
        updateUIDisplay();
    }
    
    // 显示领取免费会员的弹窗
    private void showObtainFreeVipDialog() {
        // The message is filled in with the cached freeVipTime, set by the 1042 reply.
        DialogManager.showConfirmDialog(HomePageActivity.this,
                getString(R.string.obtain_free_vip_message,
                        String.valueOf(RouterInfoData.freeVipTime)),
                R.string.obtain_vip,
                R.string.action_cancel,
                new HomePageRefreshCallback(this));
    }
    
    /**
     * 注册更新主页面的状态
     */
    private void registerStatusReceiver() {
        // One receiver handles four actions: router info updates, home page refreshes, login
        // status changes and logo URL broadcasts.
        IntentFilter filter = new IntentFilter("com.letv.router.ROUTER_INFO_UPDATE");
        filter.addAction("com.letv.router.UPDATE_HOMEPAGE");
        filter.addAction("com.letv.router.LOGIN_STATUS_CHANGE");
        filter.addAction("com.letv.router.logourlbroadcastreceiver");
        routerInfoReceiver = new HomePageReceiver(this);
        registerReceiver(routerInfoReceiver, filter);
    }
    
    private void unregisterStatusReceiver() {
        // Assumes registerStatusReceiver ran in initListeners; the receiver field is set only
        // there.
        unregisterReceiver(routerInfoReceiver);
    }
    
    @Override
    public void onRequestSuccess(int requestCode, String data) {
        super.onRequestSuccess(requestCode, data);
        RouterLog.debug("HomePageActivity", "onRequestSuccess ---> requestCode:" 
                + requestCode + " data:" + data);
        // One Gson instance serves every branch; each parse is wrapped so malformed JSON leaves
        // the bean null instead of throwing.
        Gson gson = new Gson();
        switch (requestCode) {
            case 1042:// 检测领取会员情况
                RouterLog.debug("HomePageActivity", "onRequestSuccess ---> requestAction:ACTION_CHECK_FREE_VIP");
                ResponseCheckFreeVip freeVipInfo = null;
                try {
                    freeVipInfo = gson.fromJson(data, ResponseCheckFreeVip.class);
                } catch (Exception e) {// 容错机制，防止JSON解析失败抛出Exception，导致解析失败
                    RouterLog.warn("HomePageActivity",
                            e);
                }
                // Parse failure or a missing result leaves the static free-VIP fields unchanged
                // and sends no message.
                if (freeVipInfo != null && freeVipInfo.result != null) {
                    // Any status other than FREE_VIP_AVAILABLE clears both static fields, so later
                    // screens see the offer as gone.
                    if (freeVipInfo.result.freeVipStatus
                            == ResponseCheckFreeVip.FREE_VIP_AVAILABLE) {
                        RouterInfoData.isFreeVipAvailable = true;
                        RouterInfoData.freeVipTime = freeVipInfo.result.freeVipTime;
            
                    } else {
                        RouterInfoData.isFreeVipAvailable = false;
                        RouterInfoData.freeVipTime = 0;
                    }
                    // Message 101 is sent only after the static fields are written, so handling it
                    // reads the new values.
                    handler.sendEmptyMessage(101);

                    if (RouterInfoData.isFreeVipAvailable) {// 路由器可以免费领取会员
                    	// The stored preference flag makes the claim dialog appear only once per
                    	// install, even if the offer stays available.
                    	if (!PreferenceStore.getHasShownObtainFreeVip(this)) {
    	                    showObtainFreeVipDialog();// 显示领取的Dialog框
    	                    PreferenceStore.setHasShownObtainFreeVip(this, true);
    	                }
                    }
                }
                break;
            case 1043:// 免费领取会员
                RouterLog.debug("HomePageActivity", "onRequestSuccess ---> requestAction:ACTION_OBTAIN_FREE_VIP");
                ResponseHeaderBean obtainInfo = null;
                try {
                    obtainInfo = gson.fromJson(data, ResponseHeaderBean.class);
                } catch (Exception e) {// 容错机制，防止JSON解析失败抛出Exception，导致解析失败
                    RouterLog.warn("HomePageActivity",
                            "onRequestSuccess ---> Exception:", e);
                }
                // Only status 0 counts as a successful claim; a parse failure falls to the failure
                // toast.
                if (obtainInfo != null 
                        && obtainInfo.status == 0) {
                    // A successful claim clears the offer locally so the badge disappears without
                    // another 1042 round trip.
                    RouterInfoData.isFreeVipAvailable = false;
                    RouterInfoData.freeVipTime = 0;
                    handler.sendEmptyMessage(101);
                    ToastHelper.getInstance().showToast(getApplicationContext(),
                        getString(R.string.obtain_free_vip_success));
                } else {
                    ToastHelper.getInstance().showToast(getApplicationContext(),
                            getString(R.string.obtain_free_vip_failed));
                }
                // Closes the loading dialog opened in obtainFreeVip on both outcomes.
                showProgress(false);
                break;

            case 1010:
                RouterLog.debug("HomePageActivity", "onRequestSuccess ---> requestAction:ACTION_SET_WLAN_SETTING_CODE");
                ResponseHeaderBean wlanResponse = null;
                try {
                    // 获取返回的数据
                    wlanResponse = gson.fromJson(data, ResponseHeaderBean.class);
                } catch (Exception e) {
                    RouterLog.warn("HomePageActivity", "onRequestSuccess ---> Exception:", e);
                }
                // A parse failure is treated like a non-zero status, so the user always gets a
                // toast.
                if (wlanResponse == null || wlanResponse.status != 0) {// 设置失败
                    RouterLog.debug("HomePageActivity", "onRequestSuccess ---> set wlan failed: data=" + data);
                    ToastHelper.getInstance().showToast(HomePageActivity.this,
                            getResources().getString(R.string.home_open_wifi_failed));
                } else {
                    // The cached Wi-Fi flag is set at once, so the next status computation gives
                    // NORMAL instead of NO_WIFI.
                    routerInfo.isWlanEnable = true;
                    ToastHelper.getInstance().showToast(getApplicationContext(),
                            getString(R.string.home_open_wifi_success));
                    handler.sendEmptyMessage(100);
                    // The ripple and switch are updated directly here, as well as through message
                    // 100.
                    updateRippleAnimation(true);
                    updateWifiSwitchVisibility(true);
                }
                // Closes the dialog opened in enableWifi on both outcomes.
                showProgress(false);
                break;
            default:
                break;
        }
    }

    
    @Override
    public void onRequestError(int requestCode, int errorCode, int dataType, String errmsg) {
        super.onRequestError(requestCode, errorCode, dataType, errmsg);
        RouterLog.debug("HomePageActivity", "onRequestError ---> requestCode:"
                + requestCode + ", errmsg:" + errmsg);
        switch (requestCode) {
            case 1042:
                // A failed check clears the offer without telling the user, since the check runs
                // in the background.
                RouterInfoData.isFreeVipAvailable = false;
                RouterInfoData.freeVipTime = 0;
                break;
            case 1010:
                RouterLog.debug("HomePageActivity", "onRequestError ---> requestAction:ACTION_SET_WLAN_SETTING_CODE");
                showProgress(false);
                ToastHelper.getInstance().showToast(HomePageActivity.this,
                    getResources().getString(R.string.home_open_wifi_failed));
                break;
            case 1043:
                ToastHelper.getInstance().showToast(getApplicationContext(),
                        getString(R.string.obtain_free_vip_failed));
                showProgress(false);
                break;
            default:
                break;
        }
    }
}
