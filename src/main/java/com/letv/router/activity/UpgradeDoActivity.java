/*
 * Shows a router firmware upgrade while it runs and reacts to its outcome. initHelpers reads the
 * new and current version info from the launching intent, fills the header and release log,
 * registers a receiver for the router upgrade broadcast action and starts LetvRouterService with
 * the upgrade flags. handleUpgradeStatus then turns known status codes into a progress update, a
 * success notification or an error dialog that returns to HomePageActivity. While the upgrade runs
 * the back key only shows a toast, unless the sliding release-log panel is open, which it closes.
 * onDestroy unregisters the receiver if still held and cancels the progress notification.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.entity.RouterUpgradeInfo;
import com.letv.router.http.RouterUpgradeHandler;
import com.letv.router.service.LetvRouterService;
import com.letv.router.view.SettingItem;

public class UpgradeDoActivity extends RouterBaseActivity implements
		OnClickListener {

	private final static String LOG_TAG = "UpgradeDoActivity";
	/**
	 * Notification ids: the progress notification uses 3 * 112 = 336 and the success one 337, so
	 * cancelling the progress id in onDestroy leaves a success notification in place.
	 */
	public static int upgradeNotificationId = 3 * 112;
	public static int upgradeSucceedNotificationId = upgradeNotificationId + 1;

	private boolean needStart;
	private RouterUpgradeInfo upgradeInfo;
	private RouterUpgradeInfo currentInfo;

	private SettingItem doItem;
	private RelativeLayout progressLayout;
	private RelativeLayout warningLayout;
	private ProgressBar doProgressBar;
	LinearLayout logLayout;
	/**
	 * Tracks whether the release-log panel is shown or sliding in; onClick, the home button and
	 * the back key all branch on it.
	 */
	private boolean logVisible;
	private SettingItem logItem;
	private TextView logText;
	ScrollView logScroll;

	TextView statusText;
	ProgressBar progressBar;
	TextView timeText;
	TextView percentText;

	/**
	 * Non-null while a slide is set on the log panel; toggleLogPanel ignores every call until it
	 * is reset to null.
	 */
	Animation slideAnimation;
	int estimatedSeconds = 0;
	long startTime = 0;

	private HandlerThread handlerThread;
	private UpgradeRouterStatusReceiver upgradeReceiver;

	public UpgradeDoActivity() {
		logVisible = false;
	}

	@Override
	public void initViews() {
		super.setActionBarTitle("");
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		setContentView(R.layout.activity_upgrade);
	}

	@Override
	public void initData() {
		statusText = (TextView) super.findViewById(R.id.upgrade_status);
		progressBar = (ProgressBar) super.findViewById(R.id.upgrade_pb);
		timeText = (TextView) super.findViewById(R.id.upgrade_time);
		percentText = (TextView) super.findViewById(R.id.upgrade_percent);

		doItem = (SettingItem) super.findViewById(R.id.upgrade_do_item);
		progressLayout = (RelativeLayout) super
				.findViewById(R.id.upgrade_progress_rl);
		warningLayout = (RelativeLayout) super
				.findViewById(R.id.upgrade_warnning_rl);
		doProgressBar = (ProgressBar) super
				.findViewById(R.id.upgrade_do_proBar);
		logLayout = (LinearLayout) super.findViewById(R.id.upgrade_do_log_ll);
		logItem = (SettingItem) super.findViewById(R.id.upgrade_do_log_item);
		logText = (TextView) super.findViewById(R.id.upgrade_do_log_tv);
		logScroll = (ScrollView) super
				.findViewById(R.id.upgrade_do_log_scroll);
	}

	@Override
	public void initListeners() {
		doItem.setOnClickListener(this);
	}

	@Override
	public void initHelpers() {

		// The receiver is registered before the broadcast below is sent, so that broadcast also
		// reaches it.
		registerUpgradeReceiver();

		Intent intent = getIntent();
		// need_start picks the spinner when true and the progress layout when false, and is passed
		// on to the service as need_startrouterupgrade.
		needStart = intent.getBooleanExtra("need_start", false);
		upgradeInfo = intent.getParcelableExtra("upgrade_info");
		currentInfo = intent.getParcelableExtra("current_info");
		String title = "";
		String currentTitle = "";
		String logTitle = "";
		String logTime = "";
		String logContent = "";

		// Without both info objects every text stays empty rather than failing on a null field.
		if (upgradeInfo != null && currentInfo != null) {
			title = getString(R.string.upgrade_title, upgradeInfo.dispVer);
			currentTitle = getString(R.string.upgrade_current_title,
					currentInfo.dispVer, currentInfo.releaseTime);
			logTitle = upgradeInfo.title;
			logTime = getString(R.string.upgrade_release_time,
					upgradeInfo.releaseTime);
			if (upgradeInfo.description != null) {
				int length = upgradeInfo.description.length;
				StringBuffer textBuf = new StringBuffer();
				// Joins the description lines with a newline between them and none at the end,
				// e.g. {"Fix A", "Fix B"} gives "Fix A\nFix B"; an empty array gives an empty
				// string.
				for (int i = 0; i < length; i++) {
					textBuf.append(upgradeInfo.description[i]);
					if (i != (length - 1)) {
						textBuf.append("\n");
					}
				}
				logContent = textBuf.toString();
			}
		}

		doItem.setCenterTopTv(title);
		doItem.setCenterBottomTv(currentTitle);
		logItem.setCenterTopTv(logTitle);
		logItem.setCenterBottomTv(logTime);
		logText.setText(logContent);

		super.sendBroadcast(new Intent(
				"com.letv.router.ACTION_ROUTER_UPGRADE"));

		if (needStart) {
			showSpinner();
		} else {
			showUpgradeProgress();
		}
		// The service is started on every creation of this screen; its intent carries
		// upgrade_router=true plus the start flag.
		startUpgradeService(needStart);
	}

	private void startUpgradeService(boolean needStart) {
		RouterLog.debug(LOG_TAG, "Router upgrade: Start service.");
		Intent intent = new Intent(this, LetvRouterService.class);
		intent.putExtra("upgrade_router", true);
		intent.putExtra("need_startrouterupgrade", needStart);
		startService(intent);
	}

	/**
	 * Hides the header, progress and warning areas and shows only doProgressBar;
	 * showUpgradeProgress sets the same four views the opposite way.
	 */
	private void showSpinner() {
		doItem.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		warningLayout.setVisibility(View.INVISIBLE);
		doProgressBar.setVisibility(View.VISIBLE);
	}

	final void showUpgradeProgress() {
		doItem.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		warningLayout.setVisibility(View.VISIBLE);
		doProgressBar.setVisibility(View.INVISIBLE);
	}

	private void registerUpgradeReceiver() {
		upgradeReceiver = new UpgradeRouterStatusReceiver(this);
		IntentFilter filter = new android.content.IntentFilter();
		filter.addAction("com.letv.router.ACTION_ROUTER_UPGRADE");
		registerReceiver(upgradeReceiver, filter);
	}

	/**
	 * 显示/隐藏界面升级日志信息界面
	 * 
	 * @param show
	 */
	private void toggleLogPanel(boolean show) {
		if (slideAnimation != null) {
			return;
		}

		if (show) {
			// logVisible is set before the slide starts, so another tap on the item during the
			// slide does not request a second show.
			logVisible = true;
			ActionBar actionBar = getActionBar();
			// Starts one full panel width to the right and slides to its laid-out place in 500 ms,
			// e.g. a 720 px wide panel starts 720 px right; fillAfter keeps the end position once
			// the animation stops.
			slideAnimation = new TranslateAnimation(logLayout.getWidth(), 0, 0,
					0);
			slideAnimation.setDuration(500);
			slideAnimation.setFillAfter(true);
			UpgradeDoShowAnimationListener showListener = new UpgradeDoShowAnimationListener(
					this, actionBar);
			slideAnimation.setAnimationListener(showListener);
			logLayout.startAnimation(slideAnimation);
		} else {
			logVisible = false;
			ActionBar actionBar = getActionBar();
			// Reverse slide from the laid-out place out to one panel width to the right, with the
			// matching hide listener attached.
			slideAnimation = new TranslateAnimation(0, logLayout.getWidth(), 0,
					0);
			slideAnimation.setDuration(500);
			slideAnimation.setFillAfter(true);
			UpgradeDoHideAnimationListener hideListener = new UpgradeDoHideAnimationListener(
					this, actionBar);
			slideAnimation.setAnimationListener(hideListener);
			logLayout.startAnimation(slideAnimation);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upgrade_do_item:
			// The log panel only opens when upgrade info was passed in and the panel is not
			// already shown.
			if (upgradeInfo != null && !logVisible) {
				toggleLogPanel(true);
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
			if (logVisible) {
				toggleLogPanel(false);
			}
			// Returns false even after hiding the panel, leaving the home event unconsumed.
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed here: it hides the log panel when visible and otherwise only
			// shows a toast, so the user cannot leave the screen with it while the upgrade runs.
			handled = true;
			if (logVisible) {
				toggleLogPanel(false);
				return true;
			} else {
				ToastHelper.getInstance().showToast(this, getString(R.string.upgrade_back_note));
				return true;
			}
		}
		// Reached only for keys other than back, where handled is still false.
		return handled ? true : super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RouterLog.debug(LOG_TAG, "UpgradeDoActivity is destroying.");
		if (handlerThread != null) {
			// Quits the worker looper, then waits at most 500 ms for the thread to end so destroy
			// does not block long.
			handlerThread.getLooper().quit();
			try {
				handlerThread.join(500);
			} catch (InterruptedException e) {
				RouterLog.warn(LOG_TAG, e);
			}
			this.handlerThread = null;
		}
		// Status 105 already unregisters and nulls the receiver; this check keeps it from being
		// unregistered a second time, which Android rejects with an IllegalArgumentException.
		if (upgradeReceiver != null) {
			unregisterReceiver(upgradeReceiver);
		}
		NotificationManager noticeManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the progress notification is removed; the success notification (id 337) stays until
		// the user taps it.
		noticeManager.cancel(upgradeNotificationId);
	};

	@Override
	protected void refreshNetworkState() {
	}

	@Override
	protected void gotoLogin() {
		super.gotoLogin();
		finish();
	}

	void launchActivity(java.lang.Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * Status codes, as logged below: 106 success, 107 failure, 103 reconnect timeout, 105 start
	 * error; 3, 6 and 7 take their text from RouterUpgradeHandler.getUpgradeStatusText. Any other
	 * code is ignored. Every handled code ends by opening HomePageActivity and finishing, either
	 * at once (106) or when the dialog button is pressed, except 103, whose button is handled by
	 * UpgradeDoLogoutClickListener.
	 */
	final void handleUpgradeStatus(int status) {
		switch (status) {
		case 106:
			RouterLog.debug(LOG_TAG, "Router upgrade: Upgrade router success");
			// Sets the bar to full before leaving, since the screen finishes right after.
			progressBar.setProgress(100);
			ToastHelper.getInstance().showToast(this, this.getString(R.string.upgrade_success));
			NotificationManager noticeManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = buildSucceedNotification(this);
			noticeManager.notify(upgradeSucceedNotificationId, notification);
			launchActivity(HomePageActivity.class);
			finish();
			break;

		case 107:
			RouterLog.debug(LOG_TAG, "Router upgrade: Upgrade router fail");
			String note = getResources().getString(
					R.string.upgrade_fail);
			DialogManager.showMessageDialog(
					this,
					note,
					false, 
					new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							launchActivity(HomePageActivity.class);
							finish();
						}
					});
			break;


		case 103:
			RouterLog.debug(LOG_TAG, "Router upgrade: Upgrade router reconnect time out");
			String logoutNote = getResources().getString(R.string.upgrade_time_out);
			DialogManager.showMessageDialog(this, logoutNote, false, new UpgradeDoLogoutClickListener(this));

			break;

		case 105:
			RouterLog.debug(LOG_TAG, "Router upgrade:Start router upgrade error");
			// The receiver is dropped at once, so later upgrade broadcasts no longer reach this
			// screen while the error dialog is up.
			if (upgradeReceiver != null) {
				unregisterReceiver(upgradeReceiver);
				upgradeReceiver = null;
			}
			String dataNote = getResources().getString(R.string.upgrade_get_data_on_error);
			DialogManager.showMessageDialog(this, dataNote, false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					launchActivity(HomePageActivity.class);
					finish();
				}
			});
			break;

		case 3:
		case 6:
		case 7:
			RouterLog
					.debug(LOG_TAG,
							"Router upgrade: Upgrade router exception. status: "
									+ status);
			String errorMessage = RouterUpgradeHandler.getUpgradeStatusText(
					this, status);
			DialogManager.showMessageDialog(this, errorMessage, false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					launchActivity(HomePageActivity.class);
					finish();
				}
			});
			break;
		default:
			break;
		}
	}

	private Notification buildSucceedNotification(Context context) {
		int resId = R.layout.notification_upgrade_succeed;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				resId);
		int textId = R.id.succeed_noti_upgrade_tv;
		String content = getResources().getString(
				R.string.upgrade_notification_succeed, upgradeInfo != null ? upgradeInfo.dispVer : "");
		contentView.setTextViewText(textId, content);
		builder.setContent(contentView);
		builder.setSmallIcon(R.drawable.icon);
		builder.setOnlyAlertOnce(true);
		// Clears the RouterInfoData singleton as a side effect of building the notification.
		RouterInfoData.getInstance().clear();
		Intent intent = new Intent(context, HomePageActivity.class);
		// NEW_TASK lets the intent start an activity from the notification, outside any activity
		// context; CLEAR_TOP drops activities above an existing HomePageActivity.
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent with request code
		// 0.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pd = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pd);
		Notification notification = builder.build();
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
}
