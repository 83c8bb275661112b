/*
 * Slides one list item view horizontally from msg.arg1 to msg.arg2 in 10 ms steps and redraws the
 * URLListView after each one. The first message carries the view and both positions. Later
 * messages are empty self-posts that continue from the stored fields.
 */
package com.letv.router.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

// 专门用于 ListView 的 Item 滚动
@SuppressLint("HandlerLeak")
class URLListScrollHandler extends Handler {
	final URLListView listView;
	int scrollStep = 0, currentX, targetX;
	View targetView;
	// 滚动标注，防止重复调用
	private boolean isScrolling = false;

	URLListScrollHandler(URLListView listView) {
		super();
		this.listView = listView;
	}

	private void reset() {
		isScrolling = false;
		scrollStep = 0;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// While a slide runs, scrollStep is nonzero, so any incoming message only advances it and
		// its obj and args are ignored.
		if (scrollStep == 0) {
			if (isScrolling) {
				return;
			} else {
				isScrolling = true;
			}
			targetView = (View) msg.obj;
			currentX = msg.arg1;
			targetX = msg.arg2;
			// The step is a tenth of the distance, truncated: 0 to 220 gives 22, which reaches 220
			// after 10 ticks and ends on the 11th, when 242 is clamped back.
			scrollStep = (int) (10 * (targetX - currentX) * 1. / 100);
			if (scrollStep < 0 && scrollStep > -1) {
				scrollStep = -1;
			} else if (scrollStep > 0 && scrollStep < 1) {
				scrollStep = 1;
			}
			// A distance under 10 would give a step of 0, so the view jumps straight to the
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
		listView.invalidate();
		if (!finished) {
			sendEmptyMessageDelayed(0, 10);
		} else {
			reset();
		}
	}
}
