/*
 * Moves a StretchScrollView's content back to scroll position zero by reboundDistance every 20 ms
 * while a rebound is pending, holding the view weakly.
 */
package com.letv.router.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class StretchScrollHandler extends Handler {
	private WeakReference<StretchScrollView> viewRef;

	StretchScrollHandler(StretchScrollView view) {
		this.viewRef = new WeakReference<StretchScrollView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		StretchScrollView view = viewRef.get();
		if (1 == msg.what && view != null && view.releaseScrollY != 0
				&& view.reboundPending) {
			view.releaseScrollY -= view.reboundDistance;
			// Clamps overshoot: from 5 with a step of 10 the result -5 is set to 0, and the next
			// message then stops the loop.
			if ((view.reboundDistance < 0 && view.releaseScrollY > 0)
					|| (view.reboundDistance > 0 && view.releaseScrollY < 0))
				view.releaseScrollY = 0;
			view.contentView.scrollTo(0, view.releaseScrollY);
			sendEmptyMessageDelayed(1, 20);
		}

	}
}
