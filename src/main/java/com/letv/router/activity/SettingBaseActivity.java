/*
 * Base for the setting screens. It adds an optional background HandlerThread whose handler
 * forwards messages to the overridable handleMessage, a Done action bar item that starts dimmed
 * and unclickable until setDoneEnabled is called, and the HTTP helper from initHelpers. Subclasses
 * call startHandlerThread before sending messages and stopHandlerThread to quit the looper. Send
 * and remove calls are ignored while no handler exists.
 */
package com.letv.router.activity;

import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.http.HttpRequestManager;

public class SettingBaseActivity extends RouterBaseActivity implements View.OnClickListener {

	protected HttpRequestManager networkHelper;
	private HandlerThread handlerThread;
	private SettingHandler messageHandler;
	private boolean handlerStarted = false;
	private TextView doneTextView;

	public boolean isHandlerStarted() {
		return handlerStarted;
	}

	/**
	 * A second call while the thread is started does nothing.
	 */
	public void startHandlerThread() {
		if (!handlerStarted) {
			handlerStarted = true;
			handlerThread = new HandlerThread("SettingBaseActivity_HandlerThread");
			handlerThread.start();
			// The handler uses the new thread's looper, so handleMessage runs off the main thread.
			messageHandler = new SettingHandler(this, handlerThread.getLooper());
		}
	}

	public void sendMessage(int what) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(what);
		}
	}

	public void sendMessageDelayed(int what, long delayMillis) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	public void removeMessage(int what) {
		if (messageHandler != null) {
			messageHandler.removeMessages(what);
		}
	}

	/**
	 * The handler is dropped before quitting, so later send calls do nothing. Quitting the looper
	 * drops any queued messages. join waits at most 500 ms, and an interrupt is only logged.
	 */
	public void stopHandlerThread() {
		if (handlerStarted) {
			handlerStarted = false;
			messageHandler = null;
			if (handlerThread != null) {
				handlerThread.getLooper().quit();
				try {
					handlerThread.join(500);
				} catch (InterruptedException e) {
					RouterLog.warn("SettingBaseActivity", e);
				}
				handlerThread = null;
			}
		}
	}

	/**
	 * Runs on the handler thread and is empty by default.
	 */
	public void handleMessage(Message msg) {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initHelpers() {
		networkHelper = HttpRequestManager.getInstance(this.getApplicationContext());
	}

	@Override
	public void initListeners() {
	}

	private MenuItem menuItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuItem = menu.add(100, 100, 0, null);
		menuItem.setTitle(R.string.action_done);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		View view = getLayoutInflater().inflate(R.layout.common_actionbar_view, null);
		doneTextView = (TextView) view.findViewById(R.id.done_tv);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) doneTextView.getLayoutParams();
		// Layout params are in pixels, so the height is 100 pixels.
		params.height = 100;
		doneTextView.setLayoutParams(params);
		// Alpha 0.3 and no clicks mark the disabled state, the same state setDoneEnabled(false)
		// sets.
		doneTextView.setAlpha(0.3f);
		menuItem = MenuItemCompat.setActionView(menuItem, view);
		doneTextView.setOnClickListener(this);
		doneTextView.setClickable(false);
		return true;
	}

	/**
	 * Has no effect before the menu is created, because doneTextView is null until
	 * onCreateOptionsMenu runs.
	 */
	public void setDoneEnabled(boolean enabled) {
		if (doneTextView != null) {
			doneTextView.setClickable(enabled);
			if (!enabled) {
				doneTextView.setAlpha(0.3f);
			} else {
				doneTextView.setAlpha(1.0f);
			}
		}
	}

	/**
	 * Receives Done clicks from doneTextView and is empty by default.
	 */
	@Override
	public void onClick(View v) {
	}

}
