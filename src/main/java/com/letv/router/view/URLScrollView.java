/*
 * ScrollView whose rows can be swiped left to reveal a right-side menu rightViewWidth pixels wide.
 * onInterceptTouchEvent records the down point and clears the direction on each new gesture.
 * onTouchEvent settles the direction once a move passes 30 px and is twice the other axis, then
 * either drags slidingView sideways or scrolls normally. On release the row opens if it was
 * dragged left by more than half the menu width and closes otherwise; both animate through a new
 * URLScrollHandler.
 */
package com.letv.router.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class URLScrollView extends ScrollView {
	private int rightViewWidth = 220; // 右侧菜单宽度
	private View contentView, slidingView; // 响应滑动的View
	private final int minScrollStep = 10, maxScrollStep = 100;
	public boolean rightViewOpen; // 右侧是否可见
	/**
	 * Stays null until a direction is settled for the current gesture and is cleared on every
	 * ACTION_DOWN.
	 */
	private Boolean horizontalSwipe = null; // 本次滑动是水平还是竖直方向的
	private float downX, downY; // 手指按下时的位置

	public URLScrollView(Context context) {
		super(context);
	}

	public URLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public URLScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float curX = ev.getX();
		float curY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			horizontalSwipe = null;
			downX = curX;
			downY = curY;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 根据滑动距离，确定滑动关联度最大的方向
	 * 
	 * @return 是否已确定滑动方向
	 */
	private boolean resolveSwipeDirection(float dx, float dy) {
		boolean resolved = true;
		// dx 40 with dy 15 counts as horizontal, but dx 40 with dy 25 stays undecided, since
		// neither axis is twice the other.
		if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
			// 认为是水平方向的单向滑动
			horizontalSwipe = true;
		} else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
			// 认为是垂直方向的单向滑动
			horizontalSwipe = false;
		} else {
			resolved = false;
		}
		return resolved;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float curX = ev.getX();
		float curY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = curX - downX, dy = curY - downY;
			// Once settled, the direction holds for the rest of the gesture, and either branch
			// leaves horizontalSwipe non-null before it is unboxed below.
			if (horizontalSwipe != null || resolveSwipeDirection(dx, dy)) {
				if (horizontalSwipe) {
					if (rightViewOpen && contentView != slidingView)
						closeView(contentView);
					// An open row already sits at scrollX rightViewWidth, so dx is shifted to keep
					// the drag continuous from there.
					if (rightViewOpen && contentView == slidingView)
						dx -= rightViewWidth;
					// Only leftward drags shorter than the menu width move the row, and -dx turns
					// them into a positive scrollX: dx -50 scrolls to 50.
					if (dx < 0 && dx > -rightViewWidth && slidingView != null)
						slidingView.scrollTo((int) -dx, 0);
				} else {
					if (rightViewOpen)
						closeView(contentView);
					// A vertical swipe closes any open row and leaves the rest to normal
					// scrolling.
					return super.onTouchEvent(ev);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetTouchState();
			if (rightViewOpen) {
				closeView(contentView);
			}
			if (horizontalSwipe != null && horizontalSwipe) {
				// With the default width of 220, a drag of more than 110 px to the left opens the
				// row.
				if (downX - curX > rightViewWidth / 2) {
					openView(slidingView);
				} else {
					closeView(slidingView);
				}
				// A copy of the event marked as a cancel ends ScrollView's own gesture without it
				// acting on the release.
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancelEvent);
				return true;
			}
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 重置所有子view的触摸状态
	 */
	private void resetTouchState() {
		if (slidingView != null)
			slidingView.setPressed(false);
		setPressed(false);
		refreshDrawableState();
	}

	/**
	 * 打开menu view
	 * 
	 * @param view
	 *            要滚动打开的view
	 */
	private void openView(View view) {
		if (view != null) {
			// Each call builds a new handler, so its slide state is separate from any earlier
			// slide.
			Message msg = new URLScrollHandler(this).obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = rightViewWidth;
			msg.sendToTarget();
			// The flag is set at once, before the slide animation finishes.
			rightViewOpen = true;
		}
	}

	/**
	 * 关闭menu view
	 */
	public void closeView(View view) {
		if (view != null) {
			Message msg = new URLScrollHandler(this).obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			rightViewOpen = false;
		}
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setRightViewWidth(int rightViewWidth) {
		this.rightViewWidth = rightViewWidth;
	}
}
