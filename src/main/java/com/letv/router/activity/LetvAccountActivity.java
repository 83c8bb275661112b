/*
 * Shows the signed-in user's account screen: avatar, nickname, VIP status and expiry, a free-VIP
 * offer, and four items that open detail screens. initData looks up every view that initListeners
 * and initHelpers later use, so it has to run before them. initHelpers sends the VIP-time request
 * (action 1029) through the shared HttpRequestManager, and its replies arrive in onRequestSuccess
 * or onRequestError. The free-VIP button sends action 1043, and its success handler sends 1029
 * again so the status text refreshes. Free-VIP availability and day count come from static
 * RouterInfoData fields, and a successful claim clears them.
 */
package com.letv.router.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.AsyncImageLoader;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.LetvAccountShareData;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.http.HttpUtil;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.responsebean.ResponseGetVipTime;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;
import com.letv.router.remotecontrol.responsebean.ResponseObtainFreeVip;
import com.letv.router.view.SettingItem;

import org.json.JSONObject;

public class LetvAccountActivity extends RouterBaseActivity implements
        View.OnClickListener {

    private SettingItem payItem;
    private SettingItem shareItem;
    private SettingItem usedItem;
    private SettingItem questionsItem;
    private ImageView avatarImg;
    private TextView nicknameTv;
    private TextView isVipTv;
    private TextView vipTimeTv;
    private Button obtainFreeVipBtn;
    private ScrollView vipDetailScroll;
    private ProgressBar progressBar;

    private HttpRequestManager requestManager;
    /**
     * Set only by the 1029 success handler, and false there whenever the reply status is not 0 or
     * the reply fails to parse.
     */
    private boolean isVip;
    private boolean isFreeVipAvailable = false;
    /**
     * Day count as text, used to format freeVipDays. For example, a count of 7 gives "7", which is
     * substituted into free_vip_days.
     */
    private String freeVipTime;
    private String freeVipDays;

    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.letv_account));
        setContentView(R.layout.activity_letvaccount);

    }

    @Override
    public void initData() {
        payItem = (SettingItem) findViewById(R.id.le_pay_item);
        shareItem = (SettingItem) findViewById(R.id.le_share_item);
        usedItem = (SettingItem) findViewById(R.id.le_used_item);
        questionsItem = (SettingItem) findViewById(R.id.le_questions_item);
        avatarImg = (ImageView) findViewById(R.id.letv_account_img);
        nicknameTv = (TextView) findViewById(R.id.letv_account_nikename);
        isVipTv = (TextView) findViewById(R.id.isvip_tv);
        vipTimeTv = (TextView) findViewById(R.id.vip_time_tv);
        obtainFreeVipBtn = (Button) findViewById(R.id.obtain_free_vip);
        vipDetailScroll = (ScrollView) findViewById(R.id.vip_detail_sv);
        progressBar = (ProgressBar) findViewById(R.id.letv_account_probar);

        // Snapshot taken at setup. The 1029 handler reads RouterInfoData.isFreeVipAvailable
        // directly instead, so after a successful claim clears it, the refreshed status text drops
        // the offer.
        isFreeVipAvailable = RouterInfoData.isFreeVipAvailable;
        freeVipTime = String.valueOf(RouterInfoData.freeVipTime);
        freeVipDays = getString(R.string.free_vip_days, freeVipTime);
        // With an offer, the status line shows the free days and the expiry line is hidden. This
        // is the only place the claim button becomes visible. The 1029 reply later overwrites
        // isVipTv.
        if (isFreeVipAvailable) {
            isVipTv.setText(freeVipDays);
            vipTimeTv.setVisibility(View.GONE);
            obtainFreeVipBtn.setVisibility(View.VISIBLE);
        } else {
            obtainFreeVipBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        payItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        usedItem.setOnClickListener(this);
        questionsItem.setOnClickListener(this);
        obtainFreeVipBtn.setOnClickListener(this);
    }

    @Override
    public void initHelpers() {
        // Must be assigned before the next line, because the request sender uses requestManager.
        requestManager = HttpRequestManager.getInstance(this
                .getApplicationContext());
        // Sends the initial VIP-time request as soon as the helpers are ready.
        unregisterNetworkReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.le_pay_item:

            Bundle payBundle = new Bundle();
            // The pay screen's title is the item's current label. The 1029 handler switches that
            // label between le_pay and open_le_pay, so the title follows VIP status.
            payBundle.putString("title",
                    payItem.getCenterTopTv());
            startActivityWithBundle(LePayActivity.class, payBundle);
            break;
        case R.id.le_share_item:

            Bundle bundle = new Bundle();
            bundle.putString("title",
                    getString(R.string.le_share));
            startActivityWithBundle(LetvAccountDetailsActivity.class, bundle);
            break;
        case R.id.le_used_item:

            // A new task is created on each tap because an AsyncTask instance can be executed only
            // once.
            new AccountLoadTask(LetvAccountActivity.this)
                    .execute("http://router.example/api/v1/share?format=json");
            break;
        case R.id.le_questions_item:

            Bundle bundle3 = new Bundle();
            bundle3.putString("title",
                    getString(R.string.le_questions));
            startActivityWithBundle(LetvAccountDetailsActivity.class, bundle3);
            break;
        case R.id.obtain_free_vip:
            // Sends the free-VIP claim request (1043) and shows a wait dialog.
            registerNetworkReceiver();
            break;
        default:
            break;
        }
    }

    private void registerNetworkReceiver() {
        RouterLog.debug("LetvAccountActivity",
                "LetvAccountActivity: obtainFreeVip --> in");
        RequestBean bean = new RequestBean(
                "obtainFreeVip");
        // The request handle is kept so it can be passed to showProgressDialog with a finish
        // listener. Both 1043 handlers hide this dialog again.
        HttpRequest httpRequest = requestManager.sendRemoteRequest(
                1043, bean, this);
        showProgressDialog(
                true,
                getResources()
                        .getString(R.string.wait_dialog_message),
                httpRequest, new LetvAccountFinishListener(this));

    }

    /**
     * Despite its name, this sends the VIP-time request (1029) and shows the spinner until 1029
     * succeeds or fails. When connected but the session is not online, nothing is sent
     * and the screen stays open. When not connected, the activity finishes and shows a network
     * toast.
     */
    private void unregisterNetworkReceiver() {

        // send action
        if (isNetworkConnected() && userSession.isOnline()) {
            RequestBean requestBean = new RequestBean(
                    "getVipTime");

            // Passing this makes the reply arrive in onRequestSuccess or onRequestError with
            // action 1029.
            requestManager.sendRemoteRequest(1029,
                    requestBean, this);
            // The details stay hidden behind the spinner until a 1029 reply arrives; both reply
            // handlers reverse these two lines.
            vipDetailScroll.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            AsyncImageLoader loader = new AsyncImageLoader(1);
            // The avatar URL is read from preferences each time, so the picture is reloaded on
            // every 1029 refresh.
            if (avatarImg != null) {
                loader.display(PreferenceStore.getUserAvatarUrl(this),
                        avatarImg);
            }
            nicknameTv.setText(CommonUtil.trimAndEllipsize(PreferenceStore
                    .getInstance(this).getUserNikeName()));
        } else if (!isNetworkConnected()) {
            finish();
            ToastHelper.getInstance().showToast(this,
                    getResources().getString(R.string.net_connect_error));
        }
    }

    /**
     * Runs on the AsyncTask worker thread and blocks on the download. It falls back to
     * le_used_detail text when parsing yields null. Each newline is doubled, so "a\nb" becomes
     * "a\n\nb", leaving a blank line between paragraphs.
     */
    String buildShareContent(String url) {
        byte[] bytes = HttpUtil.requestBytes(url);
        LetvAccountShareData shareData = parseShareData(bytes);

        if (shareData == null) {
            return getString(R.string.le_used_detail);
        }

        return shareData.getContent().replace("\n", "\n\n");
    }

    /**
     * Decodes the bytes as UTF-8 and reads "title" and "content" from a JSON object. Any exception
     * is logged and swallowed. When decoding or JSON construction fails, it returns null.
     */
    private LetvAccountShareData parseShareData(byte[] responseData) {
        LetvAccountShareData shareData = null;

        try {
            String jsonData = new String(responseData,
                    "utf-8");
            JSONObject jsonObject = new JSONObject(jsonData);
            shareData = new LetvAccountShareData();
            shareData.setTitle(jsonObject.getString("title"));
            shareData.setContent(jsonObject.getString("content"));
        } catch (Exception e) {
            RouterLog.warn("LetvAccountActivity", e);
        }
        return shareData;
    }

    /**
     * Takes the URL as its only parameter, reports no progress, and returns the text to display.
     */
    private class AccountLoadTask extends
            AsyncTask<String, Integer, String> {
        private Context mContext;
        private ProgressDialog mProgressDialog;

        public AccountLoadTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(this.mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(this.mContext.getResources()
                    .getString(R.string.le_used_downloading));
            mProgressDialog.setIndeterminate(false);
            // The spinner cannot be dismissed by the user while the fetch runs; onPostExecute
            // closes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String content;
            String url = params[0];

            // Any failure in the fetch or parse is replaced by the default le_used_detail text, so
            // the details screen still gets content.
            try {
                content = buildShareContent(url);
            } catch (Exception e) {
                e.printStackTrace();
                content = getString(R.string.le_used_detail);
            }
            return content;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            this.mProgressDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("title",
                    getString(R.string.le_used));
            bundle.putString("content", result);
            // Checks that the session is online, not that the device has a network. When it is
            // offline, the fetched text is discarded and only a toast is shown.
            boolean isNetworkConnected = userSession.isOnline();
            if (isNetworkConnected) {
                startActivityWithBundle(LetvAccountDetailsActivity.class,
                        bundle);
            } else {
                ToastHelper.getInstance().showToast(mContext,
                        getString(R.string.net_connect_error));
            }
        }

    }

    /**
     * A null bundle is allowed and simply starts the activity with no extras.
     */
    void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestSuccess(int requestAction, String data) {
        super.onRequestSuccess(requestAction, data);
        RouterLog.debug(
                "LetvAccountActivity",
                "onRequestSuccess ---> requestCode:" + requestAction
                        + " data:" + data);

        ResponseGetVipTime responseGetVipTime = null;
        ResponseHeaderBean responseHeaderBean = null;
        ResponseObtainFreeVip responseObtainFreeVip = null;
        Gson gson = new Gson();
        switch (requestAction) {
        case 1029:
            RouterLog
                    .debug("LetvAccountActivity",
                            "onRequestSuccess ---> requestAction:GET_VIP_TIME_ACTION");
            // The spinner is cleared before parsing, so it goes away whatever the reply contains.
            vipDetailScroll.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            try {
                // Both beans are parsed from the same JSON. If an exception is thrown, the beans
                // not yet parsed stay null, which leads to the final else branch.
                responseHeaderBean = gson.fromJson(data,
                        ResponseHeaderBean.class);
                responseGetVipTime = gson.fromJson(data,
                        ResponseGetVipTime.class);
            } catch (Exception e) {
                RouterLog.warn("LetvAccountActivity",
                        "onRequestSuccess ---> Exception:", e);
            }
            // Status -1 means not VIP. The error toast is skipped when routerCurVersion is null or
            // equals the literal "5.0.007S".
            if (responseHeaderBean != null
                    && -1 == responseHeaderBean.status) {
                isVip = false;
                if (RouterInfoData.routerCurVersion != null
                        && !"5.0.007S"
                                .equals(RouterInfoData.routerCurVersion)) {
                    RouterLog
                            .debug("LetvAccountActivity",
                                    "onRequestSuccess ---> get routerCurVersion failed");
                    ToastHelper
                            .getInstance()
                            .showToast(
                                    this,
                                    getResources()
                                            .getString(
                                                    R.string.get_router_info_failed));
                }
            } else if (responseHeaderBean != null
                    && 0 == responseHeaderBean.status
                    && responseGetVipTime != null) {
                // Reached only when the status is 0 and the full reply parsed.
                isVip = responseGetVipTime.result.isVip;
            } else {
                // Covers any other status, or a header that failed to parse.
                isVip = false;
                RouterLog.debug("LetvAccountActivity",
                        "onRequestSuccess ---> get vip info failed");
                ToastHelper
                        .getInstance()
                        .showToast(
                                this,
                                getResources().getString(
                                        R.string.get_router_info_failed));
            }

            if (isVip) {
                if (RouterInfoData.isFreeVipAvailable) {
                    isVipTv.setText(freeVipDays);
                    vipTimeTv.setVisibility(View.GONE);
                } else {
                    isVipTv.setText(R.string.isvip_tips);
                    vipTimeTv.setVisibility(View.VISIBLE);
                }
                // vipTime is year-month-day
                String[] vipTimeArray = responseGetVipTime.result.vipTime
                        .split("-");
                // The date is split on "-" into three parts that fill the year, month and day
                // placeholders of vip_time in that order.
                vipTimeTv.setText(getResources().getString(
                        R.string.vip_time, vipTimeArray[0],
                        vipTimeArray[1],
                        vipTimeArray[2]));
                Drawable drawable = getResources().getDrawable(
                        R.drawable.ic_vip);
                // setCompoundDrawables draws nothing unless bounds are set, so the icon gets its
                // minimum size here.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                nicknameTv.setCompoundDrawables(null, null, drawable, null);
                payItem.setCenterTopTv(getResources().getString(
                        R.string.le_pay));
            } else {
                // Non-VIP users see no expiry line. The status text offers free days if they are
                // still available, otherwise a not-VIP hint.
                vipTimeTv.setVisibility(View.GONE);
                if (RouterInfoData.isFreeVipAvailable) {
                    isVipTv.setText(freeVipDays);
                } else {
                    isVipTv.setText(R.string.not_vip_tips);
                }
                payItem.setCenterTopTv(getResources().getString(
                        R.string.open_le_pay));
            }
            break;
        case 1043:
            RouterLog.debug("LetvAccountActivity",
                    "onRequestSuccess ---> requestAction:ACTION_OBTAIN_FREE_VIP");
            // Hides the wait dialog opened by the claim before the reply is examined.
            showProgressDialog(false, getResources()
                    .getString(R.string.wait_dialog_message), null, null);
            try {
                responseHeaderBean = gson.fromJson(data,
                        ResponseHeaderBean.class);
                responseObtainFreeVip = gson.fromJson(data,
                        ResponseObtainFreeVip.class);
            } catch (Exception e) {
                RouterLog.warn("LetvAccountActivity",
                        "onRequestSuccess ---> Exception:", e);
            }
            if (responseHeaderBean != null
                    && 0 == responseHeaderBean.status
                    && responseObtainFreeVip != null) {
                // A successful claim clears the static offer state, so later refreshes and other
                // readers of RouterInfoData no longer offer it.
                if (responseObtainFreeVip.result.obtainSuccess) {
                    obtainFreeVipBtn.setVisibility(View.GONE);
                    RouterInfoData.isFreeVipAvailable = false;
                    RouterInfoData.freeVipTime = 0;
                    ToastHelper.getInstance().showToast(
                            getApplicationContext(),
                            getString(R.string.obtain_free_vip_success));
                } else {
                    ToastHelper.getInstance().showToast(
                            getApplicationContext(),
                            getString(R.string.obtain_free_vip_failed));
                }
            } else {
                ToastHelper.getInstance().showToast(
                        getApplicationContext(),
                        getString(R.string.obtain_free_vip_failed));
            }
            // Re-sends the VIP-time request after every parsed or unparsed 1043 reply, so the
            // status and pay label update.
            unregisterNetworkReceiver();
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestStart(int requestAction) {
        RouterLog.debug("LetvAccountActivity",
                "onRequestStart ---> requestCode:" + requestAction);
    }

    @Override
    public void onRequestError(int requestAction, int statusCode,
                               int errorCode, String errMsg) {
        super.onRequestError(requestAction, statusCode, errorCode, errMsg);
        RouterLog.debug("LetvAccountActivity",
                "onRequestError ---> requestCode:" + requestAction
                        + ", errmsg:" + errMsg);
        switch (requestAction) {
        case 1029:
            // Restores the details view that the spinner replaced and reports the failure, leaving
            // the previous text in place.
            vipDetailScroll.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            ToastHelper.getInstance().showToast(
                    this,
                    getResources()
                            .getString(R.string.get_router_info_failed));
            break;
        case 1043:
            ToastHelper.getInstance().showToast(getApplicationContext(),
                    getString(R.string.get_router_info_failed));
            // A failed claim hides its wait dialog and closes this screen.
            showProgressDialog(false, getResources()
                    .getString(R.string.wait_dialog_message), null, null);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestCancel(int requestAction) {
        RouterLog.debug("LetvAccountActivity",
                "onRequestCancel ---> requestCode:" + requestAction);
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

}
