/*
 * Centred popup with an optional title, progress bar, scrolling message, extra content container
 * and up to three buttons, all looked up from one layout in the constructor. Each setter reveals
 * its view and fills it, so any part never set keeps the visibility the layout gives it. Button
 * clicks go through small View listeners that read positiveListener or negativeListener from this
 * dialog, call it, then dismiss through self.
 */
package com.letv.router.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.router.R;

/**
 * 
* ClassName: PopupDialog 
* Description: popup dialog 
 */
public class PopupDialog extends Dialog {

	private Context context = null;
	/**
	 * Reference back to this dialog, used by the click listener classes to pass the dialog and to
	 * dismiss it.
	 */
	PopupDialog self = null;
	private TextView titleView = null;
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	private LinearLayout container = null;
	private Button positiveButton = null;
	private Button negativeButton = null;
	/**
	 * Both setPositiveButton and setSinglePositiveButton write this field, so the last call's listener
	 * serves both positive buttons.
	 */
	DialogInterface.OnClickListener positiveListener = null;
	DialogInterface.OnClickListener negativeListener = null;
	private LinearLayout progressMessageArea = null;

	private LinearLayout buttonArea;
	private Object tag = null;

	private Button singlePositiveButton = null;
	private Button singleNegativeButton = null;
	private LinearLayout positiveArea;
	private LinearLayout negativeArea;

	/**
	 * 构造函数，需要传入上下文
	 * 
	 * @param context
	 *            上下文
	 */
	public PopupDialog(Context context) {
		// The content view must be set before the findViewById calls below, which would otherwise
		// return null.
		super(context, R.style.AppDialogTheme);
		this.context = context;
		self = this;
		setContentView(R.layout.popup_dialog);
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawableResource(R.drawable.pop_bg);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		d.getSize(point);
		// Width is four fifths of the display width. For example, 1080 px gives 1080 * 4 / 5 =
		// 864; integer division drops any fraction.
		lp.width = point.x * 4 / 5;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		// Lets a long message scroll inside its fixed-height view.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		progressBar = (ProgressBar) findViewById(R.id.proBar);
		container = (LinearLayout) findViewById(R.id.container);
		positiveButton = (Button) findViewById(R.id.positive_button);
		negativeButton = (Button) findViewById(R.id.negative_button);
		progressMessageArea = (LinearLayout) findViewById(R.id.popup_progress_message);
		buttonArea = (LinearLayout) findViewById(R.id.button_area);
		positiveArea = (LinearLayout) findViewById(R.id.button_area_positive);
		negativeArea = (LinearLayout) findViewById(R.id.button_area_negative);

		singlePositiveButton = (Button) findViewById(R.id.positive_button_2);
		singleNegativeButton = (Button) findViewById(R.id.negative_button_2);
	}

	/**
	 * 设置Dialog的标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitleText(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the id through the stored context and routes through setTitleText, which also
		// makes the title visible.
		setTitleText(context.getResources().getString(resId));
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * 设置进度条的可见性
	 * 
	 * @param visible
	 */
	public void setProgressVisible(boolean visible) {
		// Uses GONE rather than INVISIBLE, so a hidden bar frees its space in the layout.
		if (visible)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * 设置消息体。
	 * 
	 * @param message
	 *            要设置的消息体
	 */
	public void setMessage(String message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	/**
	 * 设置消息体。
	 * 
	 * @param message
	 *            要设置的消息体
	 */
	public void setMessageRes(int message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	public void setMessageTextSize(int unit, float size) {
		// The unit is a TypedValue unit such as COMPLEX_UNIT_SP, which is what
		// CommonDialogFragment passes.
		messageView.setTextSize(unit, size);
	}

	public void setMessageTextColor(int color) {
		messageView.setTextColor(color);
	}

	public void setMessageHeight(int height) {
		// Height is in pixels; CommonDialogFragment passes a dimension resource converted by
		// getDimensionPixelSize.
		messageView.setHeight(height);
	}

	public void setMessageLineSpacing(float add, float mult) {
		messageView.setLineSpacing(add, mult);
	}

	public void setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
	}

	public void setMessagePadding(int left, int top, int right, int bottom) {
		messageView.setPadding(left, top, right, bottom);
	}

	public void setProgressMargins(int left, int top, int right, int bottom) {
		// Replaces the area's existing layout params with wrap-content size and weight 1. Any
		// params from the layout file are dropped, and only these margins apply.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(left, top, right, bottom);
		progressMessageArea.setLayoutParams(params);
	}

	public void addContentView(View view) {
		// Each call appends another view, and earlier ones remain in the container.
		container.setVisibility(View.VISIBLE);
		container.addView(view);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * 设置确定按钮的显示值以及点击事件
	 * 
	 * @param resId
	 *            显示值
	 * @param listener
	 *            点击事件
	 */
	public void setPositiveButton(int resId,
			DialogInterface.OnClickListener listener) {
		// A new click wrapper is attached on each call. A click runs the listener with this dialog
		// and which 0, then dismisses.
		buttonArea.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(resId);
		positiveListener = listener;
		positiveButton.setOnClickListener(new PopupPositiveClickListener(this));
	}

	/**
	 * 设置取消按钮的显示值以及点击事件
	 * 
	 * @param resId
	 *            显示值
	 * @param listener
	 *            点击事件
	 */
	public void setNegativeButton(int resId,
			DialogInterface.OnClickListener listener) {
		// The negative wrapper passes a null dialog and which 0 to the listener, then dismisses.
		// With a null listener it only dismisses.
		buttonArea.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(resId);
		negativeListener = listener;
		negativeButton.setOnClickListener(new PopupNegativeClickListener(this));
	}

	/**
	 * 设置第二个确定按钮的显示值以及点击事件
	 * 
	 * @param resId
	 *            显示值
	 * @param listener
	 *            点击事件
	 */
	public void setSinglePositiveButton(int resId,
			DialogInterface.OnClickListener listener) {
		// Reveals positiveArea rather than buttonArea, so this button can be shown without the
		// paired button row.
		positiveArea.setVisibility(View.VISIBLE);
		singlePositiveButton.setVisibility(View.VISIBLE);
		singlePositiveButton.setText(resId);
		positiveListener = listener;
		singlePositiveButton.setOnClickListener(new PopupSinglePositiveClickListener(this));
	}
	
	/**
	 * 设置按钮的是否可用
	 * @param enable 可用性
	 */
	public void setPositiveEnabled(boolean enable) {
		// Only affects the first positive button, not singlePositiveButton.
		positiveButton.setEnabled(enable);
	}

	@Override
	public void show() {
		super.show();
	}

}
