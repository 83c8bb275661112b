/*
 * Places its children evenly on a circle around the view's center, draws an optional scaled center
 * bitmap, and lets a drag rotate the ring. onMeasure records the largest child layout-param size
 * as the item size, and onLayout uses it to place each visible child from the running start angle.
 * rotateBy repeats that placement after shifting the angle and updates selectedIndex when a child
 * comes near snapTargetAngle. onTouchEvent turns finger positions into angles with angleOf, tracks
 * the pressed child, and on release calls snapToView, which posts a CircleSpinRunnable, and
 * reports to the listeners. Rotation and touch math read the radius and the sizes saved by
 * onLayout.
 */
package com.letv.router.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.letv.router.StyleableAttrs;

public class CircleLayout extends ViewGroup {

	/**
	 * These hold the size saved by the last layout or draw. angleOf and rotateBy measure from
	 * their center.
	 */
	int viewWidth;
	int viewHeight;

	// 监听器
	private OnButtonClickListener itemClickListener = null;
	private OnViewActionListener itemSelectedListener = null;
	OnCompleteListener centerClickListener = null;
	private OnTapListener blankAreaClickListener = null;

	// 属性
	float angle = 90;
	/**
	 * When true, a release spins a child to snapTargetAngle and rotation reports selections. init
	 * forces it false when the layout is not rotatable.
	 */
	boolean autoSelect = true;
	private Bitmap scaledBitmap;
	private Bitmap centerBitmap;
	private Matrix matrix;
	/**
	 * This is the child position last found within half a step of snapTargetAngle. A release with
	 * nothing pressed snaps that child.
	 */
	int selectedIndex = 0;
	private int maxChildWidth = 0;
	private int maxChildHeight = 0;
	/**
	 * This is the box each child is laid out in. It comes from onMeasure, or from radius / 1.5 in
	 * onLayout when either side is 0.
	 */
	int itemWidth = 0;
	int itemHeight = 0;
	private int radius = 0;
	/**
	 * Set false on a rotatable touch down and true again on release.
	 */
	boolean idle = true;
	/**
	 * The angle a selected child is spun to. With attributes it starts equal to the start angle.
	 */
	float snapTargetAngle = 90;
	/**
	 * There are five flags so that quadrantOf's results 1 to 4 index the array directly.
	 * onTouchEvent never sets index 0. ACTION_DOWN clears all five.
	 */
	boolean[] quadrantTouched;

	private int pressedIndex = -1;
	private View pressedView = null;

	private GestureDetector gestureDetector;
	/**
	 * This is the angle of the previous touch point. Each move rotates by the difference from it.
	 */
	private double lastTouchAngle;

	boolean rotatable = true;

	public CircleLayout(Context context) {
		this(context, null);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(attrs);
	}

	/**
	 * With no attributes only the gesture detector and the quadrant flags are set, so the defaults
	 * stay: start angle 90, autoSelect and rotatable both true.
	 */
	protected void init(AttributeSet attrs) {
		gestureDetector = new GestureDetector(getContext(),
				new CircleGestureListener(this));
		quadrantTouched = new boolean[] { false, false, false, false, false };

		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					StyleableAttrs.Circle);
			// Attribute index 1 defaults to 0 here, so an inflated layout without it starts at 0
			// degrees, unlike the field default of 90.
			angle = array.getInt(1, 0);
			snapTargetAngle = angle;
			autoSelect = array.getBoolean(2, true);
			rotatable = array.getBoolean(3, true);

			// With autoSelect off, snapToView does nothing, so a non-rotatable layout never spins.
			if (!rotatable) {
				autoSelect = false;
			}

			// Attribute index 0 is read as a drawable resource. -1 marks it absent, and then no
			// center bitmap is drawn.
			if (centerBitmap == null) {
				int resourceId = array.getResourceId(0, -1);

				if (resourceId != -1) {
					centerBitmap = BitmapFactory.decodeResource(getResources(),
							resourceId);
				}
			}

			array.recycle();

			if (matrix == null) {
				matrix = new Matrix();
			} else {
				matrix.reset();
			}
			setWillNotDraw(false);
		}
	}

	/**
	 * Positions are child indexes, so this returns the child at the selected index. With no
	 * children, getChildAt returns null.
	 */
	public View getSelectedItem() {
		return selectedIndex >= 0 ? getChildAt(selectedIndex) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		viewHeight = getHeight();
		viewWidth = getWidth();

		if (centerBitmap != null) {
			// The bitmap is scaled once and cached, so later changes to radius or item size do not
			// rescale it. Example: radius 200 and itemWidth 133 give (200 + 33) * 2 = 466 px on
			// each side, whatever the source aspect.
			if (scaledBitmap == null) {
				matrix = new Matrix();
				float kx = (radius + itemWidth / 4) * 2.0f
						/ centerBitmap.getWidth();
				float ky = (radius + itemWidth / 4) * 2.0f
						/ centerBitmap.getHeight();

				matrix.postScale(kx, ky);
				scaledBitmap = Bitmap.createBitmap(centerBitmap, 0, 0,
						centerBitmap.getWidth(), centerBitmap.getHeight(),
						matrix, false);
			}

			if (scaledBitmap != null) {
				// This centers the scaled bitmap in the current view size.
				int centerLeft = (viewWidth - scaledBitmap.getWidth()) / 2;
				int centerTop = (viewHeight - scaledBitmap.getHeight()) / 2;

				canvas.rotate(0, viewWidth / 2, viewHeight / 2);
				canvas.drawBitmap(scaledBitmap, centerLeft, centerTop, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets the measured size from the specs; this pass only derives the item box.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		maxChildWidth = 0;
		maxChildHeight = 0;
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == View.GONE) {
				continue;
			}

			LayoutParams params = child.getLayoutParams();
			// This reads layout-param sizes, not measured ones. MATCH_PARENT and WRAP_CONTENT are
			// negative, so they never beat 0, and onLayout then falls back to radius / 1.5.
			maxChildWidth = Math.max(maxChildWidth, params.width);
			maxChildHeight = Math.max(maxChildHeight, params.height);
		}

		itemWidth = maxChildWidth;
		itemHeight = maxChildHeight;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int count = getChildCount();
		// Saved here as well as in onDraw, since a layout without attributes never draws and touches
		// may come before the first draw.
		viewWidth = width;
		viewHeight = height;

		// The radius is a third of the shorter side. For 600 x 900 it is 200, and a fallback item
		// is 133 square.
		radius = width <= height ? width / 3 : height / 3;

		if (itemWidth == 0 || itemHeight == 0) {
			itemWidth = (int) (radius / 1.5);
			itemHeight = (int) (radius / 1.5);
		}

		// Integer division, so 7 visible children give a 51 degree step. With no child visible
		// nothing is placed, and the count is taken as 1.
		float angleStep = 360 / Math.max(getVisibleChildCount(), 1);

		for (int i = 0; i < count; i++) {
			// Every child must be a CircleView, or this cast throws.
			CircleView child = (CircleView) getChildAt(i);

			if (child.getVisibility() == View.GONE) {
				continue;
			}

			if (angle > 360) {
				angle -= 360;
			} else if (angle < 0) {
				angle += 360;
			}

			child.setAngle(angle);
			// The position is the child index, so GONE children leave gaps in the numbering.
			child.setPosition(i);

			// This centers the item box on the circle point. Screen y grows downward, so 90
			// degrees lies below center and larger angles run clockwise. Example: center (300,
			// 450), radius 200, item 133 and angle 90 give left 234 and top 584.
			int layoutLeft = Math.round((float) (width / 2 - itemWidth / 2
					+ radius * Math.cos(Math.toRadians(angle))));
			int layoutTop = Math.round((float) (height / 2 - itemHeight / 2
					+ radius * Math.sin(Math.toRadians(angle))));
			child.layout(layoutLeft, layoutTop, layoutLeft + itemWidth, layoutTop
					+ itemHeight);
			angle += angleStep;
		}
	}

	/**
	 * This counts children that are not GONE, and it fixes the angle step for both layout and
	 * rotation.
	 */
	int getVisibleChildCount() {
		int count = getChildCount();
		int visibleChildCount = 0;

		for (int i = 0; i < count; i++) {
			CircleView child = (CircleView) getChildAt(i);

			if (child.getVisibility() != View.GONE) {
				visibleChildCount++;
			}
		}

		return visibleChildCount;
	}

	/**
	 * This lays the children out again at the shifted angle using the saved view size, not a new
	 * layout pass. A positive difference turns the ring clockwise on screen.
	 */
	void rotateBy(float angleDiff) {
		int childCount = getChildCount();
		// The same step as onLayout, from the visible children only.
		float angleStep = 360 / Math.max(getVisibleChildCount(), 1);
		angle += angleDiff;

		if (angle > 360) {
			angle -= 360;
		} else if (angle < 0) {
			angle += 360;
		}

		// GONE children are skipped before the angle advances, so they take no slot on the ring.
		for (int i = 0; i < childCount; i++) {
			if (angle > 360) {
				angle -= 360;
			} else if (angle < 0) {
				angle += 360;
			}

			final CircleView child = (CircleView) getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			int left = Math.round((float) (viewWidth / 2 - itemWidth / 2
					+ radius * Math.cos(Math.toRadians(angle))));
			int top = Math.round((float) (viewHeight / 2 - itemHeight / 2
					+ radius * Math.sin(Math.toRadians(angle))));
			child.setAngle(angle);

			// A child becomes selected once it is within half a step of the snap target, either way
			// round 0; with five children that is 36 degrees. The listener only hears of it with
			// autoSelect.
			if (Math.min(Math.abs(angle - snapTargetAngle), 360 - Math.abs(angle - snapTargetAngle)) < angleStep / 2.0f
					&& selectedIndex != child.getPosition()) {
				selectedIndex = child.getPosition();

				if (itemSelectedListener != null && autoSelect) {
					itemSelectedListener.onItemSelect(child, selectedIndex,
							child.getId(), child.getName());
				}
			}

			child.layout(left, top, left + itemWidth, top + itemHeight);
			angle += angleStep;
		}
	}

	/**
	 * Degrees counterclockwise from the positive x axis with y flipped upward, 0 to 360. Uses the
	 * size saved by the last layout or draw.
	 */
	private double angleOf(double x, double y) {
		// The center is in floating point and y is flipped, so a point above center has positive
		// cy.
		double cx = x - viewWidth / 2.0;
		double cy = (viewHeight - y) - viewHeight / 2.0;
		double angle = 0;

		switch (quadrantOf(cx, cy)) {
		// asin of cy over the distance gives -90 to 90. Example: a point up and to the right at
		// equal offsets gives 45.
		case 1:
			angle = Math.asin(cy / Math.hypot(cx, cy)) * 180 / Math.PI;
			break;
		case 2:
		// Left of center the sine is mirrored. A point up and to the left at equal offsets gives
		// 180 - 45 = 135.
		case 3:
			angle = 180 - Math.asin(cy / Math.hypot(cx, cy)) * 180
					/ Math.PI;
			break;
		// Below and to the right, the negative asin is lifted into 270 to 360. Equal offsets give
		// 315.
		case 4:
			angle = 360 + Math.asin(cy / Math.hypot(cx, cy)) * 180
					/ Math.PI;
			break;
		default:
		}

		return angle;
	}

	/**
	 * Points on an axis count toward the upper or right side: x = 0 with y >= 0 is quadrant 1, and
	 * y = 0 with x < 0 is quadrant 2.
	 */
	static int quadrantOf(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// Returning true takes every gesture from the children at its first event. Children are
		// only marked pressed by this view's own touch handling.
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled layout consumes nothing, so the event passes to its parent.
			return false;
		}

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (rotatable) {
				for (int i = 0; i < quadrantTouched.length; i++) {
					quadrantTouched[i] = false;
				}

				idle = false;
				lastTouchAngle = angleOf(event.getX(), event.getY());
			}
			// The hit test uses the children's current bounds, so a child that the ring has moved
			// under the finger counts as pressed.
			pressedIndex = childIndexAt(event.getX(), event.getY());

			if (pressedIndex >= 0) {
				pressedView = getChildAt(pressedIndex);
				pressedView.setPressed(true);
			} else {
				pressedIndex = -1;
				pressedView = null;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (rotatable) {
				double currentAngle = angleOf(event.getX(), event.getY());
				// The ring follows the finger, because the y flip in angleOf cancels the downward
				// screen y. Example: last 100 and current 110 give rotateBy(-10). Crossing 0, last
				// 359 and current 1 give rotateBy(358), which lands at the same place as -2 after
				// the wrap.
				rotateBy((float) (lastTouchAngle - currentAngle));
				lastTouchAngle = currentAngle;
			}
			int touchedIndex = childIndexAt(event.getX(), event.getY());
			// Moving off the pressed child cancels the press, so the release neither clicks nor
			// snaps it.
			if (touchedIndex < 0 && this.pressedView != null) {
				this.pressedView.setPressed(false);
				pressedView = null;
				pressedIndex = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (rotatable) {
				idle = true;
				// A release over a child snaps that child below, so only one spin is posted.
				if (pressedView == null) {
					snapToView((CircleView) getChildAt(selectedIndex), false);
				}
			}

			if (pressedView != null) {
				pressedView.setPressed(false);
				CircleView child = (CircleView) pressedView;

				// Pressing an unselected child spins it to the target. With autoSelect on, this
				// branch reports nothing itself. With it off, the listeners hear both a select and
				// a click here.
				if (selectedIndex != pressedIndex) {
					snapToView(child, false);

					if (!autoSelect) {
						if (itemSelectedListener != null) {
							itemSelectedListener.onItemSelect(pressedView,
									pressedIndex, pressedView.getId(),
									child.getName());
						}

						if (itemClickListener != null) {
							pressedView.playSoundEffect(SoundEffectConstants.CLICK);
							itemClickListener.onItemClick(pressedView,
									pressedIndex, pressedView.getId(),
									child.getName());
						}
					}
				} else {
					// A press on the already selected child snaps it back to the target and
					// reports a click.
					snapToView(child, false);

					if (itemClickListener != null) {
						pressedView.playSoundEffect(SoundEffectConstants.CLICK);
						itemClickListener.onItemClick(pressedView,
								pressedIndex, pressedView.getId(),
								child.getName());
					}
				}

				pressedView = null;
				pressedIndex = -1;
			} else {
				// Any release with no pressed child reaches here, including the end of a drag that
				// began on blank space.
				if (blankAreaClickListener != null) {
					this.playSoundEffect(SoundEffectConstants.CLICK);
					blankAreaClickListener.onRelease();
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (pressedView != null) {
				pressedView.setPressed(false);
				pressedIndex = -1;
				pressedView = null;
			}

			break;
		}

		// The quadrant is worked out after the switch, so the flags cleared on down already hold
		// the down point's quadrant.
		final float x = event.getX() - (viewWidth / 2);
		final float y = (viewHeight - event.getY()) - (viewHeight / 2);
		final int quadrant = quadrantOf(x, y);
		quadrantTouched[quadrant] = true;
		gestureDetector.onTouchEvent(event);

		return true;
	}

	/**
	 * This finds the shorter turn to the snap target. For example, with target 90 a child at 60
	 * needs +30, and a child at 120 gives 330, which becomes -30. The loop grows the velocity by
	 * 1.0666 per step while adding velocity / 75 until the sum reaches that angle, and the final
	 * velocity with its sign is posted. Every call in this class passes false, so the runnable's
	 * flag is true.
	 */
	void snapToView(CircleView target, boolean isSelectClick) {
		if (autoSelect) {
			float targetAngle = snapTargetAngle - target.getAngle();

			if (targetAngle < 0) {
				targetAngle += 360;
			}

			int dir = 1;
			float velocity = 1;

			if (targetAngle > 180) {
				dir = -1;
				targetAngle = 360 - targetAngle;
			}

			float velocitySum = 0;
			while (velocitySum < targetAngle) {
				velocitySum += velocity / 75;
				velocity *= 1.0666f;
			}

			post(new CircleSpinRunnable(this, velocity * dir, !isSelectClick));
		}
	}

	/**
	 * This returns the first child, in child order, whose bounds strictly contain the point, or
	 * -1. A point on an edge hits nothing.
	 */
	int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean withinX = child.getLeft() < x & child.getRight() > x;
			boolean withinY = child.getTop() < y & child.getBottom() > y;

			if (withinX & withinY) {
				return i;
			}
		}

		return -1;
	}

	public void setOnItemClickListener(OnButtonClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnViewActionListener listener) {
		this.itemSelectedListener = listener;
	}

	public void setOnCenterClickListener(OnCompleteListener listener) {
		this.centerClickListener = listener;
	}

	public void setOnBlankAreaClickListener(OnTapListener listener) {
		this.blankAreaClickListener = listener;
	}
}
