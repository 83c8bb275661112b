/*
 * Timer task that sends an empty message to the handler on each run, so the work runs on the
 * handler's thread.
 */
package com.letv.router.view;

import android.os.Handler;

import java.util.TimerTask;

class PickerTimerTask extends TimerTask {
	final PickerView pickerView;

	Handler handler;

	public PickerTimerTask(PickerView pickerView, Handler handler) {
		this.pickerView = pickerView;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendMessage(handler.obtainMessage());
	}
}
