/*
 * Shows the app's version and two entries that each open AboutDetailsActivity with a different
 * "about_intent" extra. initViews sets the title and layout, and initData then looks up the views
 * in that layout. initListeners wires the two items to onClick, and initHelpers fills the version
 * text. The lookups only succeed after setContentView has run.
 */
package com.letv.router.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.view.SettingItem;

/**
 * 关于本机
 */
public class AboutActivity extends RouterBaseActivity implements View.OnClickListener {
    private TextView versionView;

    private SettingItem buyRouterItem;

    private SettingItem connectUsItem;

    private Intent intent;

    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.about_router));
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        versionView = (TextView)findViewById(R.id.about_version);
        buyRouterItem = (SettingItem)findViewById(R.id.about_buy_router);
        connectUsItem = (SettingItem)findViewById(R.id.about_connect_us);
    }

    @Override
    public void initListeners() {
        buyRouterItem.setOnClickListener(this);
        connectUsItem.setOnClickListener(this);
    }

    @Override
    public void initHelpers() {
        RouterLog.debug("AboutActivity", " AboutActivity come in");
        String version = null;
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Flags 0 asks only for the basic package record, which is enough for versionName. If
            // the lookup fails, packageInfo stays null and the version text keeps whatever the
            // layout gave it.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            RouterLog.warn("AboutActivity", "NameNotFoundException : ", e);
        }

        if (packageInfo != null) {
            String base = getResources().getString(R.string.version);
            // The resource string is joined straight onto versionName; no separator is added here.
            version = base + packageInfo.versionName;
            versionView.setText(version);
            RouterLog.debug("AboutActivity", " AboutActivity get version");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The extra values "buy_router" and "connect_us" are the exact strings
            // AboutDetailsActivity compares against, so changing one side alone makes the detail
            // screen load no page.
            case R.id.about_buy_router:
                intent = new Intent(this, AboutDetailsActivity.class);
                intent.putExtra("about_intent", "buy_router");
                startActivity(intent);
                break;
            case R.id.about_connect_us:
                intent = new Intent(this, AboutDetailsActivity.class);
                intent.putExtra("about_intent", "connect_us");
                startActivity(intent);
                break;
        }
    }
}
