/*
 * Confirms and performs a factory reset of the router. The button closes the screen when it shows
 * the back label; otherwise it may open a confirm dialog handled by ResetToDefaultCallback.
 * Request 1004 is sent by sendResetRequest. On success it switches to a resetting view that posts
 * delayed message 12290, and the response body decides resetSuccess. A failed or rejected reset
 * removes the timer messages, clears login info and calls gotoLogin; onDestroy removes pending
 * messages and drops the handler.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.http.HttpRequestManager;
import com.letv.router.remotecontrol.requestbean.RequestBean;
import com.letv.router.remotecontrol.responsebean.ResponseHeaderBean;

import java.util.Random;

/**
 * 恢复出厂
 */
public class ResetToDefaultActivity extends RouterBaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	
	ProgressBar progressBar;
	
	private TextView messageText;
	
	private ImageView logoImage;
	
	TextView progressTimeText;
	
	TextView progressPercentText;
	
	TextView autoBackText;
	
	private Button resetButton;
	
	private View successLayout;
	
	private View progressLayout;
	
	private RelativeLayout resettingLayout;
	
	private TextView tipsText;
	
	/**
	 * Set when the 1004 response arrives and never cleared; from then on Back is ignored.
	 */
	private boolean resetStarted;
	
	int progressValue = 0;
	
	/**
	 * Starts true, and only parseResetResult sets it false; showResultState and finishReset branch
	 * on it.
	 */
	private boolean resetSuccess = true;
	
	/**
	 * Set to null in onDestroy; showResettingState and parseResetResult check for that before use.
	 */
	private Handler handler = new ResetToDefaultHandler(this);
	
	private HttpRequestManager requestManager;
	
	private Context context;
	
	@Override
	public void initViews() {
		setActionBarTitle(getString(R.string.reset_to_default));
		setContentView(R.layout.activity_reset_to_default);
		context = this;
	}
	
	@Override
	protected void setActionBarTitle(String title) {
		
		ActionBar actionBar = getActionBar();
		
		// A null title hides the action bar and skips the base call; any other title shows the bar
		// again before setting the title.
		if (title == null) {
			actionBar.hide();
			return;
		}
		
		actionBar.show();
		super.setActionBarTitle(title);
	}
	
	@Override
	public void initData() {
        titleText = (TextView) findViewById(R.id.reset_to_default_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.reset_to_default_progress_pb);
        resetButton = (Button) findViewById(R.id.reset_to_default_btn);
        resetButton.setOnClickListener(this);
        successLayout = findViewById(R.id.reset_to_default_success_for_back_layout);
        messageText = (TextView) findViewById(R.id.reset_to_default_tv);
        autoBackText = (TextView) findViewById(R.id.reset_to_default_auto_back_tv);
        progressLayout = findViewById(R.id.reset_to_default_progress_bar_layout);
        progressTimeText = (TextView) findViewById(R.id.reset_to_default_progress_time_tv);
        progressPercentText = (TextView) findViewById(R.id.reset_to_default_progress_percentage_tv);
        logoImage = (ImageView) findViewById(R.id.reset_to_default_logo);
        resettingLayout = (RelativeLayout) findViewById(R.id.resetting_msg);
        tipsText = (TextView) findViewById(R.id.reset_to_default_tips_tv);
	}
	
	@Override
	public void initListeners() {
		
	}
	
	@Override
	public void initHelpers() {
		requestManager = HttpRequestManager.getInstance(getApplicationContext());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reset_to_default_btn:
			// The button label doubles as its mode: when it reads the back text, a click closes
			// the screen instead of starting a reset.
			if (getString(R.string.action_edit_back).equals(resetButton.getText().toString())) {
				finish();
			} else {
				// The confirm dialog appears only when the network is connected and the session is
				// online. Otherwise the click does nothing.
				if (isNetworkConnected() && userSession.isOnline()) {
					DialogManager.showConfirmDialog(context,
							getString(R.string.reset_to_default_message), R.string.action_ok,
							R.string.action_cancel, new ResetToDefaultCallback(this));
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void beginResetting() {
		resetStarted = true;
		showResettingState();
	}
	
	final void sendResetRequest() {
		RequestBean requestBean = new RequestBean("resetToDefault");
		
		// Id 1004 is what both response callbacks switch on.
		requestManager.sendRemoteRequest(1004,
				requestBean, this);
	}
	
	private void showResettingState() {
		// Passing null hides the action bar while the reset runs.
		setActionBarTitle(null);
		successLayout.setVisibility(View.VISIBLE);
		messageText.setText(getString(R.string.reset_to_default));
		autoBackText.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		resetButton.setVisibility(View.GONE);
		resettingLayout.setVisibility(View.VISIBLE);
		tipsText.setVisibility(View.GONE);
		// Posts message 12290 one second later, unless onDestroy has dropped the handler.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(12290, 1000L);
		}
	}
	
	final void showResultState() {
		// On failure skips the success layout and goes straight to finishReset.
		if (!resetSuccess) {
			finishReset();
		} else {
			int AUTO_FINISH_TIME = 5;
			successLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			resettingLayout.setVisibility(View.INVISIBLE);
			logoImage.setImageResource(R.drawable.complete_icon);
			messageText.setText(getString(R.string.reset_to_default_success));
			autoBackText.setVisibility(View.VISIBLE);
			// Prints the fixed count before the text, for example "5" followed by the
			// reset_to_default_success_time_back string.
			autoBackText.setText(AUTO_FINISH_TIME
					+ this.getString(R.string.reset_to_default_success_time_back));
			handler.sendEmptyMessageDelayed(12291, 1000);
		}
	}
	
	@Override
	public void onRequestSuccess(int requestId, String response) {
		super.onRequestSuccess(requestId, response);
		RouterLog.debug("ResetToDefaultActivity", "onRequestSuccess ---> requestCode:" + requestId);
		switch (requestId) {
		// The resetting view, which posts 12290, is shown before the body is parsed, so a rejected
		// body can still remove that message in parseResetResult.
		case 1004:
			showProgress(false);
			beginResetting();
			parseResetResult(response);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestError(int requestCode, int errorCode, int responseCode, String errMsg) {
		super.onRequestError(requestCode, errorCode, responseCode, errMsg);
		RouterLog.debug("ResetToDefaultActivity", "onRequestError ---> requestCode:" + requestCode
				+ ", responseCode:" + errMsg);
		switch (requestCode) {
		case 1004:
			showProgress(false);
			// Codes 401, 403 and 404 only close the progress and leave the screen as it is. Any
			// other code is handled like an empty body, which ends in finishReset.
			if (errorCode != 403 && errorCode != 401 && errorCode != 404) {
				parseResetResult(null);
			}
			break;
		default:
			break;
		}
	}
	
	private void parseResetResult(final String resetToDefaultData) {
		RouterLog.debug("ResetToDefaultActivity", "parseResetToDefaultData ---> data:"
				+ resetToDefaultData);
		boolean success = false;
		// A null body counts as failure without parsing; a body that fails to parse or has a
		// non-zero status fails too.
		if (resetToDefaultData != null) {
			RouterLog.debug("ResetToDefaultActivity", "data:" + resetToDefaultData);
			Gson gson = new Gson();
			ResponseHeaderBean response = null;
			try {
				response = gson.fromJson(resetToDefaultData, ResponseHeaderBean.class);
			} catch (Exception e) {
				RouterLog.error("ResetToDefaultActivity", e.toString());
			}
			if (response != null && response.status == 0) {
				success = true;
			}
		}
		if (success) {
			resetSuccess = true;
		} else {
			// Removes both timer messages so no resetting or result step fires after the activity
			// heads to login.
			if (handler != null) {
				handler.removeMessages(12290);
				handler.removeMessages(12291);
			}
			resetSuccess = false;
			finishReset();
		}
	}
	
	final void finishReset() {
		RouterLog.debug("ResetToDefaultActivity", "isResetToDefaultSuccess:" + resetSuccess);
		// Toasts only on failure; login info is cleared and gotoLogin called in both outcomes.
		if (!resetSuccess) {
			ToastHelper.showToast(this, R.string.reset_to_default_failed);
		}
		clearLoginInfo();
		gotoLogin();
		finish();
	}
	
	final int randomStep() {
		int step;
		Random random = new Random();
		// nextInt(5) yields 0..4, so step is -1..3. After clamping the result is 0..3, and 0 is
		// twice as likely because it comes from both -1 and 0.
		step = random.nextInt(5) - 1;
		return step <= 0 ? 0 : step;
	}
	
	@Override
	public void onBackPressed() {
		// Once the reset response has arrived, Back does nothing, so the user cannot leave
		// mid-reset.
		if (!resetStarted) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending timer messages and drops the handler; a response arriving later finds it
		// null and posts nothing.
		if (handler != null) {
			handler.removeMessages(12290);
			handler.removeMessages(12291);
			handler = null;
		}
	}
}
