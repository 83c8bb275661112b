/*
 * Turns fling and single-tap gestures on a CircleLayout into spins and center clicks. onFling
 * moves both touch points into coordinates centered on the view with y growing upward, picks a
 * spin direction from the quadrants they fall in, and posts a CircleSpinRunnable to the layout's
 * queue. onSingleTapUp calls the layout's center click listener when a tap hits no child but lands
 * inside an item-sized box at the center.
 */
package com.letv.router.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

/**
 * Listens for gestures to spin the pointer and fill the circle accordingly.
 */
class CircleGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CircleLayout layout;

	/**
	 * <p>
	 * Constructs a <code>CircleGestureListener</code>.
	 * </p>
	 * 
	 * @param view
	 *            The view to attach the listener to.
	 */
	CircleGestureListener(CircleLayout view) {
		layout = view;
	}

	/**
	 * Spins the circle depending on the velocity detected by the gesture.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean consumed = true;
		// A layout that is not rotatable reports the fling as unconsumed and no spin is posted.
		if (!layout.rotatable) {
			consumed = false;
		} else {
			// y is flipped so it grows upward: on a 200 by 200 view a touch at (150, 50) becomes
			// (50, 50).
			int startQuadrant = CircleLayout.quadrantOf(
					e1.getX() - layout.viewWidth / 2,
					layout.viewHeight - e1.getY() - layout.viewHeight / 2);
			int endQuadrant = CircleLayout.quadrantOf(
					e2.getX() - layout.viewWidth / 2,
					layout.viewHeight - e2.getY() - layout.viewHeight / 2);

			// The listed quadrant pairs negate the summed velocity and reverse the spin; a 2 to 4
			// or 4 to 2 fling only does so when quadrantTouched[3] is set.
			if ((startQuadrant == 2 && endQuadrant == 2 && Math.abs(velocityX) < Math
					.abs(velocityY))
					|| (startQuadrant == 3 && endQuadrant == 3)
					|| (startQuadrant == 1 && endQuadrant == 3)
					|| (startQuadrant == 4 && endQuadrant == 4 && Math.abs(velocityX) > Math
							.abs(velocityY))
					|| ((startQuadrant == 2 && endQuadrant == 3))
					|| ((startQuadrant == 3 && endQuadrant == 2))
					|| ((startQuadrant == 3 && endQuadrant == 4))
					|| ((startQuadrant == 4 && endQuadrant == 3))
					|| (startQuadrant == 2 && endQuadrant == 4 && layout.quadrantTouched[3])
					|| (startQuadrant == 4 && endQuadrant == 2 && layout.quadrantTouched[3])) {
				// Spin speed is velocityX plus velocityY: vx 300 and vy -100 give 200, which is
				// posted here as -200.
				layout.post(new CircleSpinRunnable(layout, -1 * (velocityX
						+ velocityY)));

			} else {
				layout.post(new CircleSpinRunnable(layout, velocityX
						+ velocityY));
			}

		}
		return consumed;
	}

	/**
	 * Simulates a tap on the center of the circle.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean consumed = false;
		// A negative index means the tap hit no child, so only then is the center box tested.
		if (layout.childIndexAt(e.getX(), e.getY()) < 0) {
			float centerX = layout.viewWidth / 2, centerY = layout.viewHeight / 2;
			// The bounds are strict, so a tap exactly on the box edge misses; without a center
			// listener the tap is not handled here.
			if (e.getX() < centerX + layout.itemWidth / 2
					&& e.getX() > centerX - layout.itemWidth / 2
					&& e.getY() < centerY + layout.itemHeight / 2
					&& e.getY() > centerY - layout.itemHeight / 2
					&& layout.centerClickListener != null) {
				layout.playSoundEffect(SoundEffectConstants.CLICK);
				layout.centerClickListener.onComplete();
				consumed = true;
			}
		}

		// Taps not handled here take the superclass result.
		if (!consumed)
			consumed = super.onSingleTapUp(e);

		return consumed;
	}
}
