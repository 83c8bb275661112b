/*
 * Vertical wheel picker that draws a list of strings, largest and most opaque at the centre and
 * smaller and fainter further out. The list is rotated in place so the selected entry always stays
 * at the middle index, and dragging changes offset; each time offset passes half a row spacing the
 * list rotates by one and offset is shifted back. On release a PickerTimerTask, given this view
 * and its PickerHandler, is scheduled on the Timer every 10 ms. Sizes come from onMeasure, where
 * the largest text is a quarter of the view height and row spacing is 1.5 times the smallest text
 * size.
 */
package com.letv.router.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PickerView extends View {
	private OnValueChangedListener onSelectListener;

	/**
	 * Reports the entry at selectedIndex, which after any rotation is the middle of the list.
	 */
	final void notifySelected() {
		if (onSelectListener != null) {
			this.onSelectListener.onValueChanged(items.get(selectedIndex));
		}
	}

	public void setOnSelectListener(OnValueChangedListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private float maxTextSize = 220f;
	private float minTextSize = 20f;
	private float maxAlpha = 255;
	private float minAlpha = 80;
	/**
	 * The alpha byte of this color is zero; every draw sets alpha explicitly afterwards, so rows
	 * still show.
	 */
	private int textColor = 0x333333;


	private List<String> items;
	private int selectedIndex;

	private Paint paint;

	/**
	 * Vertical drag displacement of the wheel in pixels; onTouchMove keeps it within about half a
	 * row spacing either side.
	 */
	float offset = 0;
	private boolean measured = false;
	private Timer timer; 
	PickerTimerTask scrollTask;
	private Handler handler;
	private float lastTouchY;
	private int viewWidth;
	private int viewHeight;

	public PickerView(Context context) {
		super(context);
		this.handler = new PickerHandler(this);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler = new PickerHandler(this);
		init();
	}

	public void setData(List<String> items) {
		// The list is stored, not copied, so later rotations reorder the caller's list.
		this.items = items;
		// Middle index: 5 items give 2, 4 items give 2.
		selectedIndex = items.size() / 2;
		invalidate();
	}

	// rotates the list so that the selected item sits in the middle
	public void setSelected(int selected) {
		selectedIndex = selected;
		// Example: 5 items with selected 4 give distance -2, so the first item is moved to the end
		// twice; [a,b,c,d,e] becomes [c,d,e,a,b] and the chosen item e now sits at index 2.
		int distance = items.size() / 2 - selectedIndex;
		if (distance < 0)
			for (int i = 0; i < -distance; i++) {
				moveFirstToEnd();
				selectedIndex--;
			}
		else if (distance > 0)
			for (int i = 0; i < distance; i++) {
				moveLastToFront();
				selectedIndex++;
			}

		invalidate();
	}

	/**
	 * Selects the first equal entry; with no match nothing changes.
	 */
	public void setSelected(String selected) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(selected)) {
				setSelected(i);
				break;
			}
		}
	}

	private void moveFirstToEnd() {
		String first = items.get(0);
		items.remove(0);
		items.add(first);
	}

	private void moveLastToFront() {
		String last = items.get(items.size() - 1);
		items.remove(items.size() - 1);
		items.add(0, last);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// Example: height 400 gives text sizes of 100 and 50 and a row spacing of 75 px.
		maxTextSize = viewHeight / 4.0f;
		minTextSize = maxTextSize / 2f;
		measured = true;
		invalidate();
	}

	private void init() {
		timer = new Timer();
		items = new ArrayList<String>();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// All sizes come from onMeasure, so nothing is drawn before the first measure, nor while
		// there are no items.
		if (measured && !items.isEmpty()) {
			drawItems(canvas);
		}
	}

	private void drawItems(Canvas canvas) {
		// The scale range is a quarter of the view height, so a row at that distance or more from
		// the centre gets the smallest size and alpha.
		float scale = computeScale(viewHeight / 4.0f, offset);

		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		// Text is drawn at 60% of the interpolated size.
		paint.setTextSize(size * 6 / 10.0f);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + offset);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		// Shifts the baseline by the midpoint of the font's top and bottom so the text is
		// vertically centred on y.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex), x, baseline, paint);

		// Rows are drawn only while indices exist on that side; there is no wrap-around at draw
		// time, since rotation keeps the selected entry in the middle.
		for (int i = 1; (selectedIndex - i) >= 0; i++) {
			drawItem(canvas, i, -1);
		}
		for (int i = 1; (selectedIndex + i) < items.size(); i++) {
			drawItem(canvas, i, 1);
		}
	}
	
	// type is -1 for rows above the selected item and 1 for rows below
	private void drawItem(Canvas canvas, int rowNumber, int type) {
		// Example: smallest size 50, row 1 above, offset 10 give distance 75 - 10 = 65, so
		// dragging down pulls the rows above toward the centre.
		float distance = (minTextSize * 1.5f )* rowNumber + type * offset;
		float scale = computeScale(viewHeight / 4.0f, distance);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size *  6 / 10.0f);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
		float y = (float) (viewHeight / 2.0 + type * distance);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(items.get(selectedIndex + type * rowNumber),
				(float) (viewWidth / 2.0), baseline, paint);
	}

	// parabolic falloff: 1 at the centre, 0 at distance y or beyond
	private float computeScale(float y, float offset) {
		// Example: offset 50 with y 100 gives 1 - 0.25 = 0.75.
		float value = (float) (1.0 - Math.pow(offset / y, 2));
		return value < 0 ? 0 : value;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A picker detached and then attached again gets a new timer here.
		if (timer == null) {
			timer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the timer's thread; a picker attached again gets a new timer.
		timer.cancel();
		timer = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private void onTouchDown(MotionEvent event) {
		// A new touch stops any settle task still running.
		if (null != scrollTask) {
			scrollTask.cancel();
			scrollTask = null;
		}
		lastTouchY = event.getY();
	}

	private void onTouchMove(MotionEvent event) {
		offset += event.getY() - lastTouchY;
		// Example: smallest size 50 gives spacing 75 and threshold 37.5; offset 40 moves the last
		// item to the front and leaves -35. At most one rotation happens per move event.
		if (offset > ((minTextSize * 1.5f) / 2)) {
			moveLastToFront();
			offset -= ((minTextSize * 1.5f));
		} else if (offset < -((minTextSize * 1.5f) / 2)) {
			moveFirstToEnd();
			offset += ((minTextSize * 1.5f));
		}
		lastTouchY = event.getY();
		invalidate();
	}

	private void onTouchUp(MotionEvent event) {
		// A release with almost no offset just snaps to zero; otherwise the timer task takes over
		// from the current offset.
		if (Math.abs(offset) < 0.0001) {
			offset = 0;
		} else {
			if (scrollTask != null) {
				scrollTask.cancel();
				scrollTask = null; 
			}
			scrollTask = new PickerTimerTask(this, handler);
			timer.schedule(scrollTask, 0, 10);
		}
	}
}
