/*
 * Shows and changes the router's 2.4 GHz signal strength level. initHelpers shows a loading state
 * and sends request 1020. A valid response stores its result in status and posts message 1020 to
 * the UI handler, while failures post 8196. Tapping the strength item opens a single-choice dialog
 * preselected at the current level, and a changed choice sends request 1021 with only the 2.4 GHz
 * scale. A successful 1021 response saves the sent level into status and redraws the item;
 * failures post 8197. onDestroy removes all four message kinds and recycles the icon array.
 */
package com.letv.router.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.config.Labels;
import com.letv.router.entity.RouterDataBase;
import com.letv.router.entity.SignalStatus;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.requestbean.RequestBeanSignalStrength;
import com.letv.router.remotecontrol.responsebean.ResponseGetSignalStrength;
import com.letv.router.view.SettingItem;

/**
 * 信号强度
 */
public class SignalStrengthActivity extends RouterBaseActivity implements
		DialogInterface.OnClickListener, View.OnClickListener {

	private SettingItem strengthItem;

	/**
	 * Icon resource ids indexed by level; obtained in initHelpers, read by showStrengthLevel and
	 * recycled in onDestroy.
	 */
	TypedArray strengthIcons;

	private ImageView signalImage;

	private TextView noteText;

	private ProgressBar progressBar;

	/**
	 * Result of the last good 1020 response, null before it arrives. saveStrength writes its 2.4
	 * GHz level, and the item click reads that level back.
	 */
	SignalStatus status;

	private SignalStrengthHandler uiHandler;

	private HttpRequestManager requestManager;

	/**
	 * Last set request sent; the 1021 success branch reads the level back from it.
	 */
	private RequestBeanSignalStrength signalRequest;
	
	Context context;

	@Override
	public void initViews() {
		super.setActionBarTitle(getResources().getString(R.string.signal_strength));
		setContentView(R.layout.activity_signal_strength);
	}

	@Override
	public void initData() {
		signalImage = (ImageView) findViewById(R.id.signal_img);
		strengthItem = (SettingItem) findViewById(R.id.signal_setting_item);
		noteText = (TextView) findViewById(R.id.signal_note_tv);
		progressBar = (ProgressBar) findViewById(R.id.signal_proBar);
	}

	@Override
	public void initListeners() {
		strengthItem.setOnClickListener(this);
	}

	@Override
	public void initHelpers() {
		setTitle(getResources().getString(R.string.signal_strength));
		// Needs the views from initData, so initData must run before initHelpers.
		showLoadingState();
		context = this;
		uiHandler = new SignalStrengthHandler(this, this.getMainLooper());
		strengthIcons = getResources().obtainTypedArray(R.array.signal_img);
		// Sent only after the handler exists, because the response posts messages to it.
		requestSignalStrength();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every message kind this screen posts and then drops the handler, so late
		// responses post nothing.
		if (uiHandler != null) {
			uiHandler.removeMessages(8196);
			uiHandler.removeMessages(8197);
			uiHandler.removeMessages(1020);
			uiHandler.removeMessages(1021);
			uiHandler = null;
		}
		
		if (strengthIcons != null) {
			strengthIcons.recycle();
		}
	}

	private void requestSignalStrength() {
		RouterLog.debug("SignalStrengthActivity", "SignalStrength: getSignalStrength --> in");
		RequestBean requestBean = new RequestBean("getSignalStrength");
		if (requestManager == null) {
			requestManager = HttpRequestManager.getInstance(this
					.getApplicationContext());
		}
		requestManager.sendRemoteRequest(
				1020,
				requestBean, this);
	}
	
	/**
	 * Public entry also used by the dialog callback, which passes null for 5 GHz, so only the 2.4
	 * GHz scale carries a value.
	 */
	public void setSignalStrength(String strengthFor2_4G, String strengthFor5G) {
		RouterLog.debug("SignalStrengthActivity", "SignalStrength: setSignalStrength --> in");
		signalRequest = new RequestBeanSignalStrength("setSignalStrength");
		signalRequest.setScaleFor24G(strengthFor2_4G);
		signalRequest.setScaleFor5G(strengthFor5G);
		if (requestManager == null) {
			requestManager = HttpRequestManager.getInstance(this.getApplicationContext());
		}
		requestManager.sendRemoteRequest(1021, signalRequest, this);
		showLoadingDialog(true, getString(R.string.signal_strength_setting_note), null);
	}
	
	final void showWlanDisabledState() {
		signalImage.setImageResource(R.drawable.abnormal_icon);
		strengthItem.setVisibility(View.VISIBLE);
		strengthItem.setCenterTopTv(getResources().getString(R.string.disable_warn_wlan));
		strengthItem.setCenterBottomTv("");
		strengthItem.setRightImage(0);
		// Removes the arrow and makes the item unclickable, so the level dialog cannot open in
		// this state.
		strengthItem.setClickable(false);
		noteText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	private void showLoadingState() {
		strengthItem.setVisibility(View.GONE);
		noteText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void showFailureState() {
		signalImage.setImageResource(R.drawable.failure_icon);
		strengthItem.setVisibility(View.VISIBLE);
		strengthItem.setCenterTopTv(getResources().getString(R.string.request_no_data));
		strengthItem.setCenterBottomTv("");
		strengthItem.setRightImage(0);
		strengthItem.setClickable(false);
		noteText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	final void updateStrength(int position) {
		RouterLog.debug("SignalStrengthActivity", "SignalStrength: setUIChange --> in");
		// Only 0 to 4 are accepted. For example, 5 or -1 are logged and change neither status nor
		// the view, which guards the array lookups below.
		if (position >= 5 || position < 0) {
			RouterLog.debug("SignalStrengthActivity", "SignalStrength: position is " + position);
			return;
		}

		// Stores the level first so the next dialog preselects what is now shown.
		saveStrength(position);

		showStrengthLevel(position);
	}

	private void showStrengthLevel(int position) {
		// Falls back to id 0 when the entry is not a resource.
		signalImage.setImageResource(strengthIcons.getResourceId(position, 0));
		strengthItem.setVisibility(View.VISIBLE);
		strengthItem.setCenterTopTv(getResources().getStringArray(
				R.array.signal_strength_title)[position]);
		strengthItem.setCenterBottomTv(getResources().getStringArray(
				R.array.signal_strength_content)[position]);
		strengthItem.setRightImage(R.drawable.forward);
		strengthItem.setClickable(true);
		noteText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	private void saveStrength(int level) {
		RouterLog.debug("SignalStrengthActivity", "SignalStrength: Strength: " + level);
		// Only the 2.4 GHz scale changes. It is stored as text because the item click parses it
		// back with Integer.parseInt.
		status.scaleFor24G = String.valueOf(level);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signal_setting_item:
			RouterLog.debug("SignalStrengthActivity", "SignalStrength: Current signal Strength is:" + status.scaleFor24G);
			// The current level doubles as the checked index, so "2" preselects the third label.
			DialogManager.showSingleChoiceDialog(this,
					getString(R.string.signal_setting_dialog_title),
					Labels.getSignalLabels(getApplicationContext()),
					Integer.parseInt(status.scaleFor24G), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before any request is sent.
		dialog.cancel();
		// scale stays -1 when 2.4 GHz is disabled or the level cannot be parsed, so any choice
		// sends a request. Choosing 2 while the level is "2" sends nothing.
		int scale = -1;
		try {
			if (status != null && status.is24GEnable) {
				scale = Integer.parseInt(status.scaleFor24G);
			}
		} catch (NumberFormatException e) {
			RouterLog.warn("SignalStrengthActivity", e);
		}
		RouterLog.debug("SignalStrengthActivity", "SignalStrengthActivity: scalse=" + scale + " which=" + which);
		if (scale != which) {
			// 5 GHz is passed as null; only the 2.4 GHz choice is sent.
			setSignalStrength(String.valueOf(which), null);
		}
	}
	
	@Override
	public void onRequestSuccess(int requestId, String response) {
		super.onRequestSuccess(requestId, response);
		if (isFinishing()) {
			return;
		}
		Gson gson = new Gson();
		ResponseGetSignalStrength responseBean = null;
		RouterDataBase setResponse = null;
		switch (requestId) {
			case 1020:
				try {
					responseBean = gson.fromJson(response, ResponseGetSignalStrength.class);
				} catch (Exception e) {
					RouterLog.warn("SignalStrengthActivity", e);
				}
				// A status-0 body without a result object still counts as failure.
				if (responseBean != null && responseBean.status == 0 && responseBean.result != null) {
					status = responseBean.result;
					sendUiMessage(1020, null);

				} else {
					sendUiMessage(8196, null);
				}
				break;
			case 1021:
				try {
					setResponse = gson.fromJson(response, RouterDataBase.class);
				} catch (Exception e) {
					RouterLog.warn("SignalStrengthActivity", e);
				}
				if (setResponse == null || setResponse.status != 0) {
					sendUiMessage(8197, "");
				} else {
					// Reads the level from the request that produced this response: choosing 3
					// sends "3", and updateStrength(3) shows the fourth icon and labels.
					updateStrength(Integer.parseInt(signalRequest.scaleFor24G));
					showProgress(false);
				}
				// The flag is set after every 1021 response, whether it succeeded or not.
				if (!PreferenceStore.getHasSetSignalStrength(this)) {
					PreferenceStore.setHasSetSignalStrength(this, true);
				}
				break;
		}
	}
	
	@Override
	public void onRequestError(int requestCode, int errorCode, int responseCode, String errMsg) {
		super.onRequestError(requestCode, errorCode, responseCode, errMsg);
		if (isFinishing()) {
			return;
		}
		RouterLog.debug("SignalStrengthActivity", "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errMsg);
		switch (requestCode) {
			case 1020:
				// The error code travels as the message object, unlike the set failure, which
				// sends an empty string.
				sendUiMessage(8196, errorCode);
				break;
			case 1021:
				sendUiMessage(8197, "");
			default:
				break;
		}
	}

	private void sendUiMessage(int what, Object object) {
		if (uiHandler != null) {
			Message message = uiHandler.obtainMessage();
			message.what = what;
			message.obj = object;
			uiHandler.sendMessage(message);
		}
	}
	
}
