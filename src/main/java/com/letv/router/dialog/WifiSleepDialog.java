/*
 * Bottom-anchored, full-width sheet whose content is chosen by typeKey: a single-choice cycle
 * list, a multi-choice week list, or an area with only-one and forever options. The setters store
 * listeners in package fields. Separate click classes read those fields at click time, call the
 * listeners and dismiss through dialogInstance. Cancelling without a choice turns the activity's
 * toggle back on.
 */
package com.letv.router.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.activity.WifiSleepActivity;
import com.letv.router.view.adapter.MultiChoiceAdapter;
import com.letv.router.view.adapter.SingleChoiceAdapter;

/**
 * 
* ClassName: WifiSleepDialog 
* Description: dialog 
 */
public class WifiSleepDialog extends Dialog implements DialogInterface {

	Context context = null;
	WifiSleepDialog dialogInstance = null;
	private TextView titleView = null;
	private ListView activeList = null;
	private ListView typeList = null;
	private ListView weekList = null;
	private TextView cancelButton = null;
	private TextView positiveButton = null;
	DialogInterface.OnClickListener cancelListener = null;
	DialogInterface.OnClickListener positiveListener = null;
	DialogInterface.OnClickListener selectListener = null;
	/**
	 * Row currently marked in the cycle list; written by setSelectedIndex and by both item
	 * listeners.
	 */
	int selectedIndex = 0;
	private LinearLayout signalContainer = null;
	private RelativeLayout positiveArea = null;
	private LinearLayout closeWifiSleepArea = null;
	private LinearLayout onlyOneArea = null;
	private LinearLayout foreverArea = null;
	DialogInterface.OnClickListener onlyOneListener = null;
	DialogInterface.OnClickListener foreverListener = null;
	private MultiChoiceAdapter<String> weekAdapter = null;
	SingleChoiceAdapter<String> cycleAdapter = null;
	private String typeKey = null;
	/**
	 * Set by the only-one and forever handlers. cancel checks it, so once a choice is made the
	 * activity toggle is left as the user set it.
	 */
	boolean userChose = false;
	// Stored only: the item listeners close the dialog themselves.
	boolean autoDismiss = true;

	public WifiSleepDialog(Context context, String typeKey) {
		super(context, R.style.AppDialogTheme);
		this.context = context;
		this.dialogInstance = this;
		this.typeKey = typeKey;
		setContentView(R.layout.popwindow_dialog);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Spans the whole display width and sits at the bottom, unlike PopupDialog, which is
		// centred at four fifths width.
		params.width = window.getWindowManager().getDefaultDisplay().getWidth();
		params.gravity = Gravity.BOTTOM;

		window.setAttributes(params);
		titleView = (TextView) findViewById(R.id.pop_title);
		typeList = (ListView) findViewById(R.id.popwindow_dialog_content_type);
		weekList = (ListView) findViewById(R.id.popwindow_dialog_content_week);
		closeWifiSleepArea = (LinearLayout) findViewById(R.id.close_wifisleep_content);
		onlyOneArea = (LinearLayout) findViewById(R.id.only_one_tv);
		foreverArea = (LinearLayout) findViewById(R.id.forever_tv);
		cancelButton = (TextView) findViewById(R.id.popwindow_cancel_button);
		positiveButton = (TextView) findViewById(R.id.popwindow_positive_button);
		positiveArea = (RelativeLayout) findViewById(R.id.popwindow_positive_button_rl);
		signalContainer = (LinearLayout) findViewById(R.id.signal_container);
		// typeKey must be non-null, since equals is called on it. activeList stays null unless a
		// list type matches, and for the close type only the close area is shown.
		if (this.typeKey.equals(WifiSleepActivity.cycleTypeKey)
				|| this.typeKey.equals(WifiSleepActivity.singleTypeKey)) {
			activeList = typeList;
			typeList.setVisibility(View.VISIBLE);
			weekList.setVisibility(View.GONE);
			closeWifiSleepArea.setVisibility(View.GONE);
		} else if (this.typeKey.equals(WifiSleepActivity.weekTypeKey)) {
			activeList = weekList;
			typeList.setVisibility(View.GONE);
			weekList.setVisibility(View.VISIBLE);
			closeWifiSleepArea.setVisibility(View.GONE);
		} else if (this.typeKey.equals(WifiSleepActivity.closeTypeKey)) {
			typeList.setVisibility(View.GONE);
			weekList.setVisibility(View.GONE);
			closeWifiSleepArea.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleText(String text) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(text);
	}

	@Override
	public void setTitle(int resId) {
		setTitleText(context.getResources().getString(resId));
	}

	public void setItems(Context context, SpannableStringBuilder[] items) {

		// setSelectedIndex needs cycleAdapter and getCheckedItems needs weekAdapter, so each must
		// follow this call with a matching typeKey.
		if (this.typeKey.equals("cycleType")
				|| this.typeKey.equals("singleType")) {
			cycleAdapter = new SingleChoiceAdapter<String>(this.context, items,
					R.drawable.selector_checkbox);
			activeList.setAdapter(cycleAdapter);
			activeList.setOnItemClickListener(itemClickListener);
		} else if (this.typeKey.equals("weekType")) {
			// All entries start unchecked; setCheckedItems can replace them later.
			boolean[] checkedItems = new boolean[15];
			weekAdapter = new MultiChoiceAdapter<String>(this.context, items,
					checkedItems, R.drawable.selector_checkbox);
			activeList.setAdapter(weekAdapter);
			// The week adapter itself receives row clicks, while the cycle list uses
			// itemClickListener.
			activeList.setOnItemClickListener(weekAdapter);
		}

	}

	public void setCancelButton(final int resId,
			final DialogInterface.OnClickListener listener) {
		cancelButton.setText(resId);
		cancelListener = listener;
		// The cancel handler dismisses rather than cancels, so the cancel override below does not
		// run for this button.
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public void setPositiveButton(final int resId,
			final DialogInterface.OnClickListener listener) {
		positiveButton.setText(resId);
		positiveListener = listener;
		// A click reads weekAdapter's checked states whenever a listener was given, so setItems
		// must have run for the week type.
		positiveButton.setOnClickListener(new WeekConfirmClickListener(this));
	}

	public void setPositiveVisible(final boolean visibility) {
		if (visibility)
			positiveArea.setVisibility(View.GONE);
		else
			positiveArea.setVisibility(View.VISIBLE);
	}

	public WifiSleepDialog setSelectedIndex(final int sel,
			final DialogInterface.OnClickListener listener) {
		selectListener = listener;
		selectedIndex = sel;
		// Needs cycleAdapter from setItems. The listener is stored for the item click and
		// selection handlers.
		cycleAdapter.setSelected(sel);
		return this;
	}

	public boolean[] getCheckedItems() {
		return weekAdapter.getCheckedStates();
	}

	public WifiSleepDialog setCheckedItems(final boolean[] check,
			final DialogInterface.OnClickListener listener) {
		weekAdapter.setCheckedStates(check);
		return this;
	}

	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public void setOnlyOneListener(final DialogInterface.OnClickListener listener) {
		onlyOneListener = listener;
		onlyOneArea.setOnClickListener(new OnlyOneClickListener(this));
	}

	public void setForeverListener(final DialogInterface.OnClickListener listener) {
		foreverListener = listener;
		foreverArea.setOnClickListener(new ForeverClickListener(this));
	}

	/**
	 * Field initializers run before the constructor body, but the listener only reads owner fields
	 * when a row is clicked, so the later setup is in place by then.
	 */
	AdapterView.OnItemClickListener itemClickListener = new WeekItemClickListener(
			this);

	AdapterView.OnItemSelectedListener itemSelectedListener = new WeekItemSelectedListener(
			this);

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void cancel() {
		// Acts only when the activity's static toggle exists. A cancel without any choice turns an
		// unchecked toggle back on before the dialog closes.
		if (WifiSleepActivity.wifiDormancyToggle != null)
			if (!WifiSleepActivity.wifiDormancyToggle.isChecked()
					&& !userChose) {
				WifiSleepActivity.wifiDormancyToggle.setChecked(true);
				userChose = false;
			}
		super.cancel();
	}

}
