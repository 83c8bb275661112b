/*
 * Builds a PopupDialog in one of three layouts chosen by DialogType and passes its events on to a
 * DialogCallback. Button listeners report onConfirmed or onCancelled, the popup then dismisses
 * itself, and onDismiss reports onDismissed. A click therefore yields two callbacks, in that
 * order. Cancelling a loading dialog also cancels its HttpRequest, and setMessage updates the
 * shown text once the dialog exists.
 */
package com.letv.router.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.DialogCallback;
import com.letv.router.cache.DialogManager;
import com.letv.router.http.HttpRequest;

/**
 * 
* ClassName: CommonDialogFragment
* Description: dialog,contain three case
 */
public class CommonDialogFragment extends DialogFragment {

	private DialogType type;
	DialogCallback callback;
	private TextView messageView;
	private String message;
	private HttpRequest loadTask;

	public CommonDialogFragment(DialogType type, String message,
			HttpRequest task, DialogCallback listener) {
		this.type = type;
		this.message = message;
		this.loadTask = task;
		this.callback = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// All three cases share the same setup. The dialog is cancelable but not by touching
		// outside, the message size is in sp from DialogManager.msgTextSize, and its fixed height
		// comes from a dimension resource.
		PopupDialog dialog = null;
		switch (type) {
		case LOADING_DIALOG:
			dialog = new PopupDialog(getActivity());
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP,
					DialogManager.msgTextSize);
			dialog.setMessageHeight(getResources().getDimensionPixelSize(
					R.dimen.popup_msg_textview_height));
			dialog.setProgressMargins(0, 0, 0, 0);
			dialog.setProgressVisible(true);
			dialog.setMessage(message);
			break;
		case TWO_BTN_DIALOG:
			dialog = new PopupDialog(getActivity());
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP,
					DialogManager.msgTextSize);
			dialog.setMessageHeight(getResources().getDimensionPixelSize(
					R.dimen.popup_msg_textview_height));
			dialog.setPositiveButton(R.string.action_ok,
					new PositiveClickListener(this));
			dialog.setNegativeButton(R.string.action_cancel,
					new NegativeClickListener(this));
			dialog.setMessage(message);
			break;
		case SIGNAL_STRONGER_DIALOG:
			dialog = new PopupDialog(getActivity());
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP,
					DialogManager.msgTextSize);
			dialog.setMessageHeight(getResources().getDimensionPixelSize(
					R.dimen.popup_msg_textview_height));
			dialog.setPositiveButton(R.string.signal_stronger_dialog_change,
					new ChangeClickListener(this));
			dialog.setNegativeButton(
					R.string.signal_stronger_dialog_never_note,
					new NeverNoteClickListener(this));
			dialog.setMessage(message);
			break;
		}
		// Kept so setMessage can change the shown text later. Before onCreateDialog runs,
		// setMessage only stores the string, which each case above then passes to the dialog.
		messageView = (TextView) dialog.findViewById(R.id.message);
		return dialog;

	}

	@Override
	public void onPause() {
		// Dismisses on every pause of the host, so the dialog does not outlive a pause and
		// onDismiss reports onDismissed to the callback.
		dismiss();
		super.onPause();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only the loading type reacts to cancel. For the others, cancelling leads only to the
		// dismiss callback.
		switch (type) {
		case LOADING_DIALOG:
			if (loadTask != null)
				loadTask.cancel(true);
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (callback != null)
			callback.onDismissed();
	}

	public void setMessage(String msg) {
		this.message = msg;
		if (messageView != null)
			messageView.setText(msg);
	}
}
