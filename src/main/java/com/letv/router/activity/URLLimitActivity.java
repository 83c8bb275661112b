/*
 * Lets the user pick one of two URL limit modes and hands that pick back to the caller as an
 * activity result. The starting mode comes from the launching intent's "limitType" extra. Taps on
 * either row switch the marker image and the stored type. Both the back key and the action bar
 * home button return that type with RESULT_OK before finishing.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.letv.router.R;

public class URLLimitActivity extends RouterBaseActivity implements OnClickListener{

	private ActionBar actionBar;
	private RelativeLayout allBanLayout, banLayout;
	private ImageView allBanImage, banImage;
	/**
	 * Holds "allBanType" or "banType"; it starts as whatever the caller passed and is returned
	 * unchanged if the user taps nothing.
	 */
	private String limitType;
	
	@Override
	public void initViews() {
		super.setActionBarTitle(getString(R.string.url_limit));
		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		setContentView(R.layout.activity_url_limit);
	}

	@Override
	public void initData() {
		// These lookups need the layout that initViews set with setContentView; without it
		// findViewById returns null and the listeners in initListeners fail.
		allBanLayout = (RelativeLayout) findViewById(R.id.all_ban_url_layout);
		banLayout = (RelativeLayout) findViewById(R.id.ban_url_layout);
		allBanImage = (ImageView) findViewById(R.id.all_ban_start_go);
		banImage = (ImageView) findViewById(R.id.ban_start_go);
	}

	@Override
	public void initListeners() {
		allBanLayout.setOnClickListener(this);
		banLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initHelpers() {
		Bundle data = new Bundle();
		data = getIntent().getExtras();
		limitType = data.getString("limitType");
		// A value other than the two known types leaves both marker images as the layout defines
		// them.
		if(limitType.equals("allBanType")){
			setAllBanChecked(true);
		}else if(limitType.equals("banType")){
			setAllBanChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_ban_url_layout:
			setAllBanChecked(true);
			limitType = "allBanType";
			break;
		case R.id.ban_url_layout:
			setAllBanChecked(false);
			limitType = "banType";
			break;
		default:
			break;
		}
	}

	/**
	 * true 状态为全部禁止模式
	 * false 状态为访问受限网址模式
	 * @param isAllBan
	 */
	private void setAllBanChecked(boolean isAllBan) {
		// After this call exactly one marker is visible, so the two rows act like a radio group.
		if(isAllBan){
			allBanImage.setVisibility(View.VISIBLE);
			banImage.setVisibility(View.GONE);
		}else{
			allBanImage.setVisibility(View.GONE);
			banImage.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down of a press finishes the activity; auto-repeated events fall
			// through to the default handling.
			if (event.getRepeatCount() == 0) {
				Intent data = new Intent();
				data.putExtra("limitType", limitType);
				setResult(Activity.RESULT_OK, data);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	Intent data = new Intent();
			data.putExtra("limitType", limitType);
			setResult(Activity.RESULT_OK, data);
			finish();
			return true;
        default:
            return super.onOptionsItemSelected(item);

        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
