/*
 * Eases a PickerView back into place, one step per message, and holds the view only weakly.
 */
package com.letv.router.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PickerHandler extends Handler {
	private final WeakReference<PickerView> viewRef;

	PickerHandler(PickerView view) {
		this.viewRef = new WeakReference<PickerView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		PickerView view = viewRef.get();
		if (view != null) {
			if (Math.abs(view.offset) < 2f) {
				view.offset = 0f;
				if (view.scrollTask != null) {
					view.scrollTask.cancel();
					view.scrollTask = null;
					view.notifySelected();
				}
			} else {
				// offset divided by its absolute value is its sign, so 7 becomes 5 and -3 becomes
				// -1.
				view.offset -= view.offset / Math.abs(view.offset) * 2;
			}
			view.invalidate();
		}
	}
}
