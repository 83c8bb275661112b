/*
 * Handles rename results on the given looper. Only 4097 is acted on: it hides the progress and
 * shows a toast that the nickname could not be set.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.router.R;
import com.letv.router.cache.ToastHelper;

class RenameHandler extends Handler {
	
	final RenameActivity activity;

	public RenameHandler(RenameActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 4097:
				activity.showProgress(false);
				ToastHelper.getInstance().showToast(activity,
						activity.getResources().getString(
								R.string.set_nickname_failed_msg));
				break;
			default:
				break;
		}
	}

}
