/*
 * Swipeable ListView whose closeOpenItem sends a message to URLListScrollHandler to bring a row
 * back to scroll position 0.
 */
package com.letv.router.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of swipeable rows: the ListView twin of URLScrollView, animating rows with
 * URLListScrollHandler.
 */
public class URLListView extends ListView {
	private int rightViewWidth = 220; // 右侧菜单宽度
	public boolean swipeEnabled;

	public URLListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls an opened row back shut.
	 */
	public void closeOpenItem(View view) {
		if (view != null) {
			// obj holds the row, arg1 its current horizontal scroll and arg2 0, the closed
			// position.
			Message msg = new URLListScrollHandler(this).obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	public void setRightViewWidth(int rightViewWidth) {
		this.rightViewWidth = rightViewWidth;
	}
}
