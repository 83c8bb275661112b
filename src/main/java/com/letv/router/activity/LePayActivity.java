/*
 * Opens a web page in a portrait-locked screen whose action bar title comes from the "title" extra
 * of the launching intent. initHelpers builds an address that carries the stored account token as
 * the tk parameter, then loads it with a delay through the base web view activity.
 */
package com.letv.router.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.letv.router.R;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;

public class LePayActivity extends BaseWebViewActivity {

	private String title;

	@Override
	public void initViews() {
		Bundle extras = new Bundle();
		extras = this.getIntent().getExtras();
		title = extras.getString("title");
		super.setActionBarTitle(title);
		// 禁止横竖屏切换
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_web_view);
	}

	@Override
	public void initHelpers() {
		String bz = PreferenceStore.getAccountToken(this);
		String url = "https://sso.vendor.example/user/setUserStatus?tk=" + bz
				+ "&from=mobile_tv&next_action="
				+ "http://zhifu.vendor.example/mz/tobuy/regular?fronturl="
				+ "http://m.vendor.example";
		// log the address without the query so the account token stays out of the log
		RouterLog.debug("LePayActivity", "url:" + url.substring(0, url.indexOf('?')));
		this.loadUrlDelayed(url);
	}

}
