/*
 * Inflates a layout holding one circle image and sizes both itself and that image to the same box,
 * whose height follows its width at 820 to 720.
 */
package com.letv.router.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.letv.router.R;

public class CircleBackgroundView extends RelativeLayout {
    private ImageView circleImageView;

    public CircleBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.circle_background, this);
        circleImageView = (ImageView) findViewById(R.id.circle_iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != circleImageView) {
            // The image view keeps its own layout params and takes this view's width and height,
            // set before the children are measured.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();
            lp.width = measureSize(widthMeasureSpec);
            // Both sides come from the width spec only, with integer division: an exact width of
            // 720 gives 820, and 360 gives 410.
            lp.height = measureSize(widthMeasureSpec) * 820 / 720;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces the size that super measured, so the height spec never affects this view's
        // own size.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec) * 820 / 720);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * An EXACTLY spec returns its size. Any other mode returns the horizontal padding, capped by
     * the spec size under AT_MOST, so a WRAP_CONTENT width with no padding measures 0.
     */
    public int measureSize(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
