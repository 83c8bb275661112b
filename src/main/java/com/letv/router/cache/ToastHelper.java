/*
 * Shows short toasts through one static Toast shared by both overloads. The first call builds it
 * from the application context; later calls only change its text and show it again, so each
 * message replaces the previous one.
 */
package com.letv.router.cache;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	private static Toast toast;

	private static ToastHelper instance = null;

	private ToastHelper() {
	}

	public static ToastHelper getInstance() {
		if (instance == null) {
			instance = new ToastHelper();
		}
		return instance;
	}

	@SuppressWarnings("static-access")
	public void showToast(Context context, String text) {
		if (toast == null) {
			toast = toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

}
