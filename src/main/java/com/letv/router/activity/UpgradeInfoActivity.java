/*
 * Queries whether newer router firmware exists and lets the user start the upgrade. initHelpers
 * starts a background HandlerThread with a RouterUpgradeHandler that answers to uiHandler on the
 * main looper, then posts a first request whose id depends on the router version and login type.
 * The screen moves through four values of state: 0 loading, 1 upgrade available, 2 already newest
 * and 3 query failed. Each value is set by one show method, which also sets which views are
 * visible and clickable. The action button starts UpgradeDoActivity in state 1 or retries the
 * query in state 3, and an important upgrade hides the home button and blocks back.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.entity.RouterUpgradeStatus;
import com.letv.router.http.RouterUpgradeHandler;
import com.letv.router.login.LoginStatus;
import com.letv.router.view.SettingItem;

public class UpgradeInfoActivity extends RouterBaseActivity implements
		OnClickListener {

	private HandlerThread handlerThread;
	private UpgradeInfoHandler uiHandler;
	private RouterUpgradeHandler upgradeHandler;

	RouterUpgradeInfo upgradeInfo;
	RouterUpgradeInfo currentInfo;
	RouterUpgradeStatus upgradeStatus;
	/**
	 * 0 loading, 1 upgrade available, 2 newest version, 3 query failed; onClick reads it to decide
	 * what the action button does.
	 */
	int state = 0;
	/**
	 * Read from the important_upgrade extra; when true the home button is off, the header shows
	 * abnormal_icon and back only shows a toast.
	 */
	boolean importantUpgrade = false;

	private SettingItem upgradeItem;
	private SettingItem infoItem;
	private TextView logTextView;
	private ProgressBar loadingBar;

	LinearLayout logLayout;
	Button doButton;
	ScrollView logScroll;
	private ImageView headImage;

	Animation slideAnimation;

	@Override
	public void initViews() {
		super.setActionBarTitle(getResources().getString(
				R.string.upgrade_actionbar));
		setContentView(R.layout.activity_upgrade_info);
	}

	@Override
	public void initData() {
		upgradeItem = (SettingItem) super.findViewById(R.id.upgrade_item);
		doButton = (Button) super.findViewById(R.id.upgrade_do_btn);
		loadingBar = (ProgressBar) super.findViewById(R.id.upgrade_info_proBar);
		headImage = (ImageView) super.findViewById(R.id.upgrade_head_img);
		logLayout = (LinearLayout) super.findViewById(R.id.upgrade_log_ll);
		infoItem = (SettingItem) super.findViewById(R.id.upgrade_log_item);
		logTextView = (TextView) super.findViewById(R.id.upgrade_log_log);
		logScroll = (ScrollView) super.findViewById(R.id.upgrade_log_scroll);

		// The extra is read before showLoadingState so the loading header already uses the right
		// icon.
		importantUpgrade = super.getIntent().getBooleanExtra(
				"important_upgrade", false);
		if (importantUpgrade) {
			ActionBar actionBar = getActionBar();
			super.setActionBarTitle("");
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		showLoadingState();
	}

	@Override
	public void initListeners() {
		upgradeItem.setOnClickListener(this);
		doButton.setOnClickListener(this);
	}

	@Override
	public void initHelpers() {
		uiHandler = new UpgradeInfoHandler(this, Looper.getMainLooper());
		handlerThread = new HandlerThread("UpgradeInfo_HandlerThread");
		handlerThread.start();
		// Requests run on handlerThread's looper while results go to uiHandler on the main looper,
		// keeping the request work off the UI thread.
		upgradeHandler = new RouterUpgradeHandler(this, handlerThread
				.getLooper(), uiHandler);
        RouterLog.debug("UpgradeInfoActivity", "RouterInfoData.routerCurVersion:"+RouterInfoData.routerCurVersion);
        // Request choice: a router newer than 5.0.014S with a local login sends 1016, one newer
        // than 5.0.007S otherwise sends 1030, and one not newer than 5.0.007S sends 1016; all go
        // out with no delay.
        if(CommonUtil.isNewerVersion("5.0.007S")){
            if (CommonUtil.isNewerVersion("5.0.014S")) {
                if (userSession.getLoginStatus() == LoginStatus.LOGIN_LOCAL) {
                    sendDelayedMessage(1016,
                            0);
                } else {
                    sendDelayedMessage(1030,
                            0);
                }
            } else {
                sendDelayedMessage(1030,
                        0);
            }
        } else {
            sendDelayedMessage(1016, 0);
        }
	}

	/**
	 * Messages go to upgradeHandler, so this must be called only after initHelpers has created
	 * that handler and before onDestroy releases it.
	 */
	void sendDelayedMessage(int what, int delayMillis) {
		upgradeHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	private void showLoadingState() {
		// Hides and disables the item and the button so nothing can be tapped until a result
		// arrives.
		state = 0;
		upgradeItem.setVisibility(View.INVISIBLE);
		upgradeItem.setClickable(false);
		loadingBar.setVisibility(View.VISIBLE);
		doButton.setVisibility(View.INVISIBLE);
		doButton.setClickable(false);
		if (importantUpgrade) {
			headImage.setImageResource(R.drawable.abnormal_icon);
		} else {
			headImage.setImageResource(R.drawable.updata_icon);
		}
	}

	void showUpgradeAvailable(RouterUpgradeInfo info, RouterUpgradeInfo currentInfo) {
		state = 1;
		String title = "";
		String currentTitle = "";
		if (info != null) {
			title = getResources().getString(R.string.upgrade_new_version_num,
					info.dispVer);
		}
		if (currentInfo != null) {
			currentTitle = getString(R.string.upgrade_current_title,
					this.currentInfo.dispVer, this.currentInfo.releaseTime);
		}
		// For an important upgrade the top line shows the compatibility notice, and the bottom
		// line shows the new version instead of the current one.
		if (importantUpgrade) {
			upgradeItem.setCenterTopTv(getResources().getString(
					R.string.important_upgrade_compatibility));
			upgradeItem.setCenterBottomTv(title);
			headImage.setImageResource(R.drawable.abnormal_icon);
		} else {
			upgradeItem.setCenterTopTv(title);
			upgradeItem.setCenterBottomTv(currentTitle);
			headImage.setImageResource(R.drawable.updata_icon);
		}
		upgradeItem.setRightImage(R.drawable.forward);
		upgradeItem.setClickable(true);

		doButton.setText(R.string.upgrade_do);
		doButton.setVisibility(View.VISIBLE);
		doButton.setClickable(true);

		upgradeItem.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);

		// Here the log panel shows the new version's release notes, while showNewestVersion shows
		// the current version's.
		fillLogPage(upgradeInfo);
	}

	void showNewestVersion(RouterUpgradeInfo info) {
		state = 2;
		String version = "";
		if (info != null) {
			version = getResources().getString(R.string.upgrade_version_num,
					info.dispVer);
		}
		upgradeItem.setCenterTopTv(version);
		upgradeItem.setCenterBottomTv(getString(R.string.upgrade_newest_version));
		upgradeItem.setRightImage(R.drawable.forward);
		upgradeItem.setClickable(true);

		doButton.setVisibility(View.INVISIBLE);
		doButton.setClickable(false);

		upgradeItem.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);

		headImage.setImageResource(R.drawable.complete_icon);

		fillLogPage(currentInfo);
	}

	final void showQueryFailed() {
		state = 3;
		upgradeItem.setCenterTopTv(getString(R.string.upgrade_query_version_fail_title));
		upgradeItem.setCenterBottomTv(getString(R.string.upgrade_query_version_fail));
		upgradeItem.setRightImage(0);
		// The item is not clickable in this state, so the log panel cannot be opened; only the
		// refresh button is active.
		upgradeItem.setClickable(false);

		doButton.setText(R.string.upgrade_refresh);
		doButton.setVisibility(View.VISIBLE);
		doButton.setClickable(true);

		upgradeItem.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);

		headImage.setImageResource(R.drawable.failure_icon);
	}

	/**
	 * 针对日志提示信息面板载入信息
	 * 
	 * @param info
	 */
	private void fillLogPage(RouterUpgradeInfo info) {
		// With no info, the panel keeps its previous texts.
		if (info == null) {
			return;
		}
		RouterLog.debug("UpgradeInfoActivity",
				"Router upgrade: initLogPage ---> in");
		infoItem.setCenterTopTv(info.title);
		String updateTime = getString(R.string.upgrade_release_time,
				info.releaseTime);
		infoItem.setCenterBottomTv(updateTime);

		if (info.description != null) {
			int length = info.description.length;
			StringBuffer textBuf = new StringBuffer();
			// Lines are separated by a newline with none after the last, e.g. three lines give two
			// newlines.
			for (int i = 0; i < length; i++) {
				textBuf.append(info.description[i]);
				if (i != (length - 1)) {
					textBuf.append("\n");
				}
			}
			logTextView.setText(textBuf.toString());
		} else {
			logTextView.setText("");
		}
	}

	/**
	 * 显示/隐藏界面升级日志信息界面
	 * 
	 * @param show
	 */
	private void toggleLogPanel(boolean show) {
		// Calls are ignored while slideAnimation is non-null, so only one slide can be set on the
		// panel until it is reset to null.
		if (slideAnimation != null) {
			return;
		}

		if (show) {
			slideAnimation = new TranslateAnimation(logLayout.getWidth(), 0, 0,
					0);
			slideAnimation.setDuration(500);
			slideAnimation.setFillAfter(true);
			UpgradeInfoShowAnimationListener showListener = new UpgradeInfoShowAnimationListener(
					this);
			slideAnimation.setAnimationListener(showListener);
			logLayout.startAnimation(slideAnimation);
		} else {
			slideAnimation = new TranslateAnimation(0, logLayout.getWidth(), 0,
					0);
			slideAnimation.setDuration(500);
			slideAnimation.setFillAfter(true);
			UpgradeInfoHideAnimationListener hideListener = new UpgradeInfoHideAnimationListener(
					this);
			slideAnimation.setAnimationListener(hideListener);
			logLayout.startAnimation(slideAnimation);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upgrade_item:
			// Opens the panel only when it is not already visible; in state 0 the item is not
			// clickable.
			if (logLayout.getVisibility() != View.VISIBLE) {
				 toggleLogPanel(true);
			}
			break;
		case R.id.upgrade_do_btn:
			// State 1 hands over to UpgradeDoActivity with need_start true, and this screen
			// finishes.
			if (this.state == 1) {
				startUpgradeDoActivity(true);
			}
			// In state 3 with the panel hidden, a tap goes back to loading and asks again with
			// request 1030, whatever the router version.
			if (logLayout.getVisibility() != View.VISIBLE && this.state == 3) {
				showLoadingState();
				sendDelayedMessage(1030, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// With the panel hidden there is no return here, so control falls through to default
			// and the base class handles home.
			if (logLayout.getVisibility() == View.VISIBLE) {
				toggleLogPanel(false);
				return true;
			}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			if (logLayout.getVisibility() == View.VISIBLE) {
				toggleLogPanel(false);
				return true;
			} else if (importantUpgrade) {
				ToastHelper.showToast(this,
						R.string.important_upgrade_compatibility);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		// Reached only for keys other than back.
		return handled ? true : super.onKeyDown(keyCode, event);
	};

	/**
	 * 
	 * @param upgradeNow
	 *            true: needStartRouterUpgrade; false: not-need
	 */
	void startUpgradeDoActivity(boolean upgradeNow) {
		Intent intent = new Intent(this, UpgradeDoActivity.class);
		intent.putExtra("need_start", upgradeNow);
		// Both infos are passed as parcelables; UpgradeDoActivity fills its texts only when both
		// are present.
		intent.putExtra("upgrade_info", upgradeInfo);
		intent.putExtra("current_info", currentInfo);
		startActivity(intent);
		// Finishing here means back from the upgrade screen does not return to this one.
		finish();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending 1016, 1017 and 1018 messages from the main-thread queue and drops the
		// reference before the worker is shut down.
		if (uiHandler != null) {
			uiHandler.removeMessages(1016);
			uiHandler.removeMessages(1017);
			uiHandler.removeMessages(1018);
			uiHandler = null;
		}
		if (upgradeHandler != null) {
			// release() runs before the looper quits, then the thread gets at most 500 ms to end.
			upgradeHandler.release();
			upgradeHandler = null;
		}
		if (handlerThread != null) {
			handlerThread.getLooper().quit();
			try {
				handlerThread.join(500);
			} catch (InterruptedException e) {
				RouterLog.warn("UpgradeInfoActivity", e);
			}
			handlerThread = null;
		}
	}
}
