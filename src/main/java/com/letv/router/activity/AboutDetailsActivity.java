/*
 * Web page screen opened from AboutActivity that picks which page to load from the "about_intent"
 * extra. It is fixed to portrait and uses the shared web view layout.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;

public class AboutDetailsActivity extends BaseWebViewActivity {

    private String tag = "AboutDetailsActivity";

    @Override
    public void initViews() {
        super.setActionBarTitle(getResources().getString(R.string.app_name));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initHelpers() {
        RouterLog.debug(tag, " AboutDetailsActivity come in ");
        Intent intent = this.getIntent();
        // getExtras is used without a null check, so this screen must be started with extras, as
        // AboutActivity does. Any value other than the two known ones loads no page.
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("about_intent");
        String httpUrl = "http://www.shop.example";
        
        if ("buy_router".equals(url)) {
            loadUrlDelayed(httpUrl);
        } else if ("connect_us".equals(url)) {
            super.setActionBarTitle(getResources().getString(R.string.letv_weibo));
            
            String weibo = "http://weibo.com/example";
            
            loadUrlDelayed(weibo);
        }
    }

}
