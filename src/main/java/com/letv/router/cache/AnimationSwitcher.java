/*
 * Runs a repeating fade cycle and a grow/shrink animation over a list of image views. start()
 * schedules a FadeTimerTask every 50 ms on a Timer thread. The task only posts messages to a
 * FadeHandler, which applies the fade frames and the scale animations on its own looper thread.
 * expand() and collapse() post scale messages only when the views are visible and the expanded
 * state would change. stop() cancels the timer and task that start() created, so it needs a prior
 * start().
 */
package com.letv.router.cache;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.letv.router.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AnimationSwitcher {

	private Context context;
	/**
	 * Created in the constructor with no looper argument, so it runs on the looper of the
	 * constructing thread; message 0 is a fade frame, 1 is expand and 2 is collapse.
	 */
	Handler handler;
	List<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Changed by the handler when a message runs, not when it is posted, so repeated calls before
	 * the handler runs can each post.
	 */
	boolean isExpanded = true;
	boolean visible = false;
	private Timer timer;
	/**
	 * Milliseconds between timer ticks.
	 */
	private int period = 50;
	private TimerTask timerTask;
	/**
	 * Next alphaTable row to apply; it runs 0 to 34, so one fade cycle takes at least 35 × 50 =
	 * 1750 ms.
	 */
	int step = 0;
	Animation largeAnim;
	Animation smallAnim;

	/**
	 * Set by the handler at the end of a cycle and cleared by FadeTimerTask on the Timer thread,
	 * which then delays the next fade message by 4000 ms.
	 */
	Boolean holding = false;

	/**
	 * 各个图标在渐变周期中每帧需要设定的透明度。
	 */
	Float[][] alphaTable = new Float[][] {
        { 0.01f, 0.00f, 0.00f, 0.00f },
        { 0.02f, 0.00f, 0.00f, 0.00f },
        { 0.04f, 0.00f, 0.00f, 0.00f },
        { 0.06f, 0.00f, 0.00f, 0.00f },

        { 0.09f, 0.01f, 0.00f, 0.00f },
        { 0.13f, 0.02f, 0.00f, 0.00f },
        { 0.17f, 0.03f, 0.00f, 0.00f },
        { 0.21f, 0.05f, 0.00f, 0.00f },
        { 0.26f, 0.08f, 0.01f, 0.00f },
        { 0.29f, 0.11f, 0.02f, 0.00f },
        { 0.32f, 0.14f, 0.03f, 0.00f },
        { 0.34f, 0.17f, 0.04f, 0.00f },
        { 0.35f, 0.20f, 0.05f, 0.00f },
        { 0.35f, 0.22f, 0.07f, 0.01f },
        { 0.33f, 0.24f, 0.09f, 0.01f },
        { 0.31f, 0.25f, 0.11f, 0.02f },

        { 0.31f, 0.25f, 0.11f, 0.02f },
        { 0.28f, 0.25f, 0.12f, 0.02f },
        { 0.24f, 0.24f, 0.13f, 0.03f },
        { 0.20f, 0.23f, 0.14f, 0.04f },
        { 0.16f, 0.21f, 0.15f, 0.04f },
        { 0.12f, 0.19f, 0.15f, 0.05f },
        { 0.09f, 0.16f, 0.15f, 0.05f },
        { 0.06f, 0.13f, 0.14f, 0.05f },
        { 0.04f, 0.10f, 0.13f, 0.05f },
        { 0.02f, 0.07f, 0.11f, 0.05f },
        { 0.01f, 0.05f, 0.09f, 0.04f },
        { 0.00f, 0.03f, 0.07f, 0.04f },
        { 0.00f, 0.02f, 0.05f, 0.03f },
        { 0.00f, 0.01f, 0.04f, 0.03f },
        { 0.00f, 0.00f, 0.03f, 0.02f },
        { 0.00f, 0.00f, 0.02f, 0.02f },
        { 0.00f, 0.00f, 0.01f, 0.01f },
        { 0.00f, 0.00f, 0.00f, 0.01f },
        { 0.00f, 0.00f, 0.00f, 0.00f },

       };

	public AnimationSwitcher(Context context, List<ImageView> images) {
		this.context = context;
		handler = new FadeHandler(this);
		this.images = images;
		this.loadAnimations();
	}

	/**
	 * Both animations last 200 ms and fill after, so the views keep their final scale; only the
	 * enlarging one accelerates.
	 */
	private void loadAnimations() {
		largeAnim = AnimationUtils.loadAnimation(this.context, R.anim.router_large);
		smallAnim = AnimationUtils.loadAnimation(this.context, R.anim.router_small);
		largeAnim.setDuration(200);
		largeAnim.setInterpolator(new AccelerateInterpolator());
		largeAnim.setFillAfter(true);
		smallAnim.setDuration(200);
		smallAnim.setFillAfter(true);
	}

	/**
	 * Does nothing when the state is unchanged; clearAnimation drops any kept scale, so shown
	 * views start at their layout size.
	 */
	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			for (int i = 0; i < this.images.size(); i++) {
				ImageView imageView = this.images.get(i);
				imageView.clearAnimation();
				if (visible) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void start() {
		timer = new Timer();
		timerTask = new FadeTimerTask(this);
		// The first tick runs at once, then every period ms.
		timer.schedule(timerTask, 0, period);
	}

	public void stop() {
		timerTask.cancel();
		timerTask = null;
		timer.cancel();
		timer = null;

		// Drops queued fade and scale messages so none runs after stopping; step and holding keep
		// their values.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);

		isExpanded = true;
		visible = false;
	}

	public void expand() {
		if (visible && !isExpanded) {
			handler.sendEmptyMessage(1);
		}
	}

	public void collapse() {
		if (visible && isExpanded) {
			handler.sendEmptyMessage(2);
		}
	}
}
