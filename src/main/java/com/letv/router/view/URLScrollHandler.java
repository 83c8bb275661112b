/*
 * Slides one view horizontally from msg.arg1 to msg.arg2 in 10 ms steps and redraws the
 * URLScrollView after each one. URLScrollView creates a new handler for every open or close, so
 * each slide keeps its own step state.
 */
package com.letv.router.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class URLScrollHandler extends Handler {
	final URLScrollView scrollView;
	int scrollStep = 0, currentX, targetX;
	View targetView;
	// 滚动标注
	private boolean isScrolling = false;

	URLScrollHandler(URLScrollView scrollView) {
		super();
		this.scrollView = scrollView;
	}

	private void reset() {
		isScrolling = false;
		scrollStep = 0;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (scrollStep == 0) {
			if (isScrolling) {
				return;
			} else {
				isScrolling = true;
			}
			targetView = (View) msg.obj;
			currentX = msg.arg1;
			targetX = msg.arg2;
			// Closing from 220 to 0 gives a step of -22; 0 is reached after 10 ticks and the 11th
			// tick clamps -22 back to 0.
			scrollStep = (int) (10 * (targetX - currentX) * 1. / 100);
			if (scrollStep < 0 && scrollStep > -1) {
				scrollStep = -1;
			} else if (scrollStep > 0 && scrollStep < 1) {
				scrollStep = 1;
			}
			// A distance under 10 truncates to a step of 0, so the view jumps straight to the
			// target.
			if (Math.abs(targetX - currentX) < 10) {
				targetView.scrollTo(targetX, 0);
				reset();
				return;
			}
		}
		currentX += scrollStep;
		boolean finished = scrollStep > 0 && currentX > targetX || scrollStep < 0
				&& currentX < targetX;
		if (finished) {
			currentX = targetX;
		}
		targetView.scrollTo(currentX, 0);
		scrollView.invalidate();
		if (!finished) {
			sendEmptyMessageDelayed(0, 10);
		} else {
			reset();
		}
	}
}
