/*
 * ScrollView that lets its first child be dragged past the top or bottom edge with damping, then
 * hands the return movement to a StretchScrollHandler. While the view sits at an edge, each move
 * scrolls the child by 40% of the finger movement. On release it records the child's offset and a
 * step size in package-visible fields and sends message 1 to the handler.
 */
package com.letv.router.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {

	View contentView;
	private float lastTouchY;

	boolean reboundPending = false;
	int releaseScrollY = 0;
	int reboundDistance = 0;
	private Handler reboundHandler;


	public StretchScrollView(Context context) {
		super(context);
		reboundHandler = new StretchScrollHandler(this);
		setupOverScroll();
	}

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reboundHandler = new StretchScrollHandler(this);
		setupOverScroll();
	}

	public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		reboundHandler = new StretchScrollHandler(this);
		setupOverScroll();
	}

	private void setupOverScroll() {
		// Turns off the built-in overscroll glow.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onFinishInflate() {

		// Only the first child is stretched; with no child, touches go to ScrollView unchanged.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here because onTouchEvent does not receive the down
			// event when a child handles it.
			lastTouchY = ev.getY();
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (contentView != null) {
			handleTouch(ev);
		}

		return super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {

		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Positive when the finger moves up.
			int dy = (int) (lastTouchY - y);
			lastTouchY = y;

			// at the top or bottom edge the content follows the finger, damped
			if (isAtEdge()) {

				int scroll = contentView.getScrollY();

				// The stretch continues only while the child's offset is under 400 px either way;
				// example: a 50 px move scrolls it by 20.
				if (scroll < 400 && scroll > -400) {

					contentView.scrollBy(0, (int) (dy * 0.4f));
					reboundPending = false;
				}
			}
			break;

		case MotionEvent.ACTION_UP:

			releaseScrollY = contentView.getScrollY();
			if (releaseScrollY == 0) {
				return;
			}

			reboundPending = true;

			// For example, a release at 200 gives a rebound step of 60; a release within 3 px, whose
			// step truncates to 0, goes back in one step.
			reboundDistance = (int) (releaseScrollY * 0.3f);
			if (reboundDistance == 0) {
				reboundDistance = releaseScrollY;
			}
			reboundHandler.sendEmptyMessage(1);
			
			break;

		}

	}

	private boolean isAtEdge() {

		// The largest scroll position of the ScrollView; equal to scrollY means the bottom edge.
		int scrollViewMeasuredHeight = contentView.getMeasuredHeight()
				- getHeight();
		int scrollY = getScrollY();

		return (scrollY == 0 || scrollY == scrollViewMeasuredHeight) ? true
				: false;
	}

}
