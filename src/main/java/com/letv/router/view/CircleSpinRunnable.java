package com.letv.router.view;

/**
 * Spins the circle until a pointer's velocity falls below the threshold needed
 * for snapping.
 */
class CircleSpinRunnable implements Runnable {
	private float velocity;
	boolean snapPending;
	float angleStep;
	final CircleLayout circleLayout;

	public CircleSpinRunnable(final CircleLayout owner, float velocity,
			boolean snapIntoPlace) {
		circleLayout = owner;
		snapPending = true;
		this.velocity = velocity;
		// Integer division over the visible children, as the layout steps: 5 give 72 and 7 give 51,
		// not 51.43.
		angleStep = 360 / Math.max(owner.getVisibleChildCount(), 1);
		snapPending = snapIntoPlace;
	}

	/**
	 * <p>
	 * Constructs a <code>CircleSpinRunnable</code> with a given velocity.
	 * </p>
	 * 
	 * @param owner
	 *            View to spin.
	 * @param velocity
	 *            Initial velocity of the pointer.
	 */
	public CircleSpinRunnable(final CircleLayout owner, float velocity) {
		this(owner, velocity, true);
	}

	@Override
	public void run() {
		// still moving?
		if (Math.abs(velocity) > 5 && circleLayout.idle) {
			// With autoSelect on, a slow spin within 2° of a step stops here without reposting and
			// without snapping.
			if (circleLayout.autoSelect) {
				// only spin off tangent if moving fast enough
				if (Math.abs(velocity) < 200
						&& Math.abs(circleLayout.angle
								- circleLayout.snapTargetAngle) % angleStep < 2) {
				} else {
					// rotate by velocity and apply deceleration
					circleLayout.rotateBy(velocity / 75);
					velocity /= (1.0666f);
					circleLayout.post(this);
				}
			} else {
				// rotate by velocity and apply deceleration
				circleLayout.rotateBy(velocity / 75);
				velocity /= (1.0666f);
				circleLayout.post(this);
			}
		} else {
			// anything need to snap into place?
			if (snapPending) {
				// Cleared before snapping so a runnable snaps at most once.
				snapPending = false;
				circleLayout.snapToView(
						(CircleView) circleLayout
								.getChildAt(circleLayout.selectedIndex), true);
			}
		}
	}
}
