/*
 * An image view that a CircleLayout positions on its ring. It keeps the angle and index that the
 * layout assigns, plus a name read from attribute index 0. It can overlay a badge bitmap in its
 * top-right corner, which is decoded when shown or reattached and recycled when hidden or
 * detached.
 */
package com.letv.router.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.letv.router.R;
import com.letv.router.StyleableAttrs;

public class CircleView extends ImageView {
	/**
	 * Written by CircleLayout on every layout or rotation, and read back by snapToView.
	 */
	private float angle = 0;
	private int position = 0;
	private String name;

	private Bitmap newPointBitmap = null;
	private boolean newPointVisible = false;
	/**
	 * These badge sizes come from dimension resources in the constructor. pointTopMargin is used
	 * as the inset from both the top and the right edge.
	 */
	private int pointWidth = 0;
	private int pointHeight = 0;
	private int pointTopMargin = 0;
	
	private Rect sourceRect = new Rect();
	private Rect destRect = new Rect();

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CircleView);

			name = array.getString(0);
			array.recycle();
		}

		pointWidth = getContext().getResources().getDimensionPixelSize(R.dimen.roundel_panel_point_width);
		pointHeight = getContext().getResources().getDimensionPixelSize(R.dimen.roundel_panel_point_height);
		pointTopMargin = getContext().getResources().getDimensionPixelSize(R.dimen.roundel_panel_point_top_margin);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * true decodes the badge each time it is called, and false recycles it at once. Either way the
	 * view redraws.
	 */
	public void setNewPointVisible(boolean visible) {
		newPointVisible = visible;
		if (newPointVisible) {
			newPointBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.point_new);
		} else {
			if (newPointBitmap != null) {
				newPointBitmap.recycle();
				newPointBitmap = null;
			}
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Relies on newPointBitmap being set whenever the flag is true, which setNewPointVisible
		// and onAttachedToWindow keep together.
		if (newPointVisible) {
			int bitmapWidth = newPointBitmap.getWidth();
			int bitmapHeight = newPointBitmap.getHeight();
			int right = getWidth();
			int top = 0;
	
			sourceRect.set(0, 0, bitmapWidth, bitmapHeight);
			// The badge is scaled into a box inset from the top-right corner. Example: width 100,
			// badge 20 x 20 and margin 5 give the rect (75, 5, 95, 25).
			destRect.set(right - pointWidth - pointTopMargin, top + pointTopMargin, 
					right - pointTopMargin, top + pointHeight + pointTopMargin);
			canvas.drawBitmap(newPointBitmap, sourceRect, destRect, null);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The badge recycled at detach is decoded again while it is still meant to show.
		if (newPointVisible && newPointBitmap == null) {
			newPointBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.point_new);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Recycling here and decoding again on attach ties the badge memory to the time the view
		// is in a window.
		super.onDetachedFromWindow();
		if (newPointBitmap != null) {
			newPointBitmap.recycle();
			newPointBitmap = null;
		}
	}
}
