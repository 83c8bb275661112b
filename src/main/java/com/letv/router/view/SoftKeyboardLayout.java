/*
 * LinearLayout that guesses whether the soft keyboard is open by comparing the window's visible
 * frame with the root view's height. While more than a quarter of the screen is hidden, it
 * measures itself at exactly the sum of its children's current heights minus one pixel. Size
 * changes at unchanged width are reported to a PanelCallback as keyboard open or close.
 */
package com.letv.router.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyboardLayout extends LinearLayout {

	private PanelCallback keyboardListener;
	
	private Rect visibleFrame = new Rect();

	public SoftKeyboardLayout(Context context) {
		super(context);
	}

	public SoftKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		getWindowVisibleDisplayFrame(visibleFrame);

		int screenHeight = getRootView().getHeight();

		// Example: root height 1920 with a visible frame 1000 tall gives 920, above the 480
		// threshold.
		int heightDifference = screenHeight
				- (visibleFrame.bottom - visibleFrame.top);

		// more than a quarter of the screen hidden: the soft keyboard is open
		if (heightDifference > screenHeight/4) {

			int height = 0;

			for (int i = 0; i < getChildCount(); i++) {
				// These are the children's heights from the previous layout pass, zero before the
				// first one.
				height += getChildAt(i).getHeight();
			}

			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					height - 1, MeasureSpec.EXACTLY));

		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (keyboardListener != null) {
			// Only height changes at the same width count, so a rotation, which changes width,
			// reports nothing; shrinking means open and growing means closed.
			if (w == oldw && h < oldh) {
				keyboardListener.onOpen();
			} else if (w == oldw && h > oldh) {
				keyboardListener.onClose();
			}
		}
	}

	public final void setOnSoftKeyboardListener(PanelCallback listener) {
		keyboardListener = listener;
	}
}
