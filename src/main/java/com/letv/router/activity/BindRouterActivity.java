/*
 * Binds a router by scanning a QR code, or, when the router is offline, opens the router's web
 * page at the Wi-Fi gateway address. The capture button launches BarcodeCaptureActivity for a
 * result. onActivityResult checks the "result" extra and requires that it converts into a device
 * id, then passes the raw scanned text to the inherited bindRouter. onBindFailed swaps the scan
 * layout for the offline layout, whose underlined repair link drives the gateway flow. Both the
 * exit menu item and back go to LoginActivity and finish this screen.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.http.HttpUtil;
import com.letv.router.qrcode.BarcodeCaptureActivity;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.cache.WifiUtil;

public class BindRouterActivity extends BindRouterBaseActivity implements View.OnClickListener {

	private final String TAG = "BindRouterActivity";
	private final String SSID_PREFIX = "LetvWiFi";
	private final String SEPARATOR = "-";
	private static final int REQUEST_CAPTURE = 1;
	private Button captureButton;
	private ImageView statusIcon;
	private RelativeLayout qrcodeLayout;
	private RelativeLayout offlineLayout;
	private TextView repairText;


	@Override
	public void initViews() {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setTitle("");
		}
		setContentView(R.layout.activity_bind_router);
	}

	@Override
	public void initHelpers() {
		// initListeners uses these views, so it needs initHelpers to have run first.
		captureButton = (Button) findViewById(R.id.capture_btn);
		statusIcon = (ImageView) findViewById(R.id.common_logo);
		qrcodeLayout = (RelativeLayout) findViewById(R.id.qrcode_capture_rl);
		offlineLayout = (RelativeLayout) findViewById(R.id.router_offline_rl);
		repairText = (TextView)findViewById(R.id.router_offline_repair);
		// setFlags replaces the paint's whole flag set with just the underline flag.
		repairText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void initListeners() {
		captureButton.setOnClickListener(this);
		repairText.setOnClickListener(this);
	}

	@Override
	public void initData() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_btn:
			Intent intent = new Intent(this, BarcodeCaptureActivity.class);
			startActivityForResult(intent, REQUEST_CAPTURE);
			break;

		case R.id.router_offline_repair:
			RouterLog.debug(TAG, "start browser for web setting");
			int networkType = HttpUtil.getNetworkType(getApplicationContext());
			// 1: connected over Wi-Fi
			if(networkType == 1) {
				String ip = WifiUtil.getGatewayIp(this);
				RouterLog.debug(TAG, "gateway ip is " + ip);
				// With no gateway address there is nothing to open, so a message dialog is shown
				// instead.
				if(!TextUtils.isEmpty(ip)) {
					Intent web = new Intent(Intent.ACTION_VIEW); 
					web.setData(Uri.parse("http://" + ip));
					startActivity(web);
					finish();
				}else {
					RouterLog.debug(TAG, "popup \"gateway ip is null\" dialog");
					DialogManager.showMessageDialog(this,
							getResources().getString(R.string.gateway_ip_null));
				}
			}else {
				RouterLog.debug(TAG, "popup \"not connect to router wifi\" dialog");
				// Any other network state asks for confirmation, with BindRouterCallback handling
				// the buttons.
				DialogManager.showConfirmDialog(this,
						getString(R.string.not_connect_router_wifi),
						R.string.action_ok,
						R.string.action_cancel,
						new BindRouterCallback(this));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onOptionsItemSelected matches to log out to LoginActivity.
		menu.add(Menu.NONE, 0, 0, R.string.action_exit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int id = item.getItemId();
		if (id == 0x0) {
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
			bRet = true;
		} else {
			bRet = super.onOptionsItemSelected(item);
		}
		return bRet;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, or any other request code, fall through to the superclass.
		if(resultCode == RESULT_OK) {
			String qrcodeResult = null;
			switch(requestCode) {
			case REQUEST_CAPTURE:
				qrcodeResult = data.getStringExtra("result");
				RouterLog.debug(TAG, "onActivityResult --->qrcodeResult:" + qrcodeResult);
				if(TextUtils.isEmpty(qrcodeResult)) {
					RouterLog.debug(TAG, "qrcodeResult is empty");
					ToastHelper.showToast(this, R.string.capture_result_empty);
					return;
				}
				// The formatted id only validates the scan; bindRouter below receives the raw
				// qrcodeResult.
				String formatDeviceId = toDeviceId(qrcodeResult);
				RouterLog.debug(TAG, "formatDeviceId=" + formatDeviceId);

				if(TextUtils.isEmpty(formatDeviceId)) {
					RouterLog.debug(TAG, "formatDeviceId is empty, popup router id format error dialog");
					DialogManager.showMessageDialog(this,
							getResources().getString(R.string.router_id_format_error));
					return;
				}
				
				bindRouter(qrcodeResult);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		RouterLog.debug(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		RouterLog.debug(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	/**
	 * Builds the device id "LetvWiFi-<second last part>-<last part>" from the scanned code,
	 * or "" when the code has too few parts.
	 */
	private String toDeviceId(String qrcodeResult) {
		// A null or empty input is returned unchanged.
		String formatDeviceId = qrcodeResult;
		if(!TextUtils.isEmpty(qrcodeResult)) {
			String[] parts = qrcodeResult.split(SEPARATOR);
			// There must be more than two parts: "AB-12-34-56" gives "LetvWiFi-34-56", while "A-B"
			// gives "".
			if(parts != null && parts.length > 2) {
				int length = parts.length;
				formatDeviceId = SSID_PREFIX +  SEPARATOR + parts[length-2] + SEPARATOR + parts[length-1];
			} else {
				formatDeviceId = "";
			}
		}
		return formatDeviceId;
	}
	
	@Override
	public void onBindFailed() {
		RouterLog.debug(TAG, "handleRouterOffline-->in");
		statusIcon.setImageResource(R.drawable.abnormal_icon);
		qrcodeLayout.setVisibility(View.GONE);
		offlineLayout.setVisibility(View.VISIBLE);
	}
}
