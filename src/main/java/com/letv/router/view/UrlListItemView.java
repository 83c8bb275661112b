/*
 * Row view that places inflated content beside a hidden holder and scrolls itself sideways to show
 * or hide that holder. initView inflates the merge layout and takes the holder's layout width,
 * sharing it through URLFilterActivity.deleteHolderWidth. smoothScrollTo starts a Scroller
 * animation, and computeScroll applies each frame of it until the Scroller is done.
 */
package com.letv.router.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.activity.URLFilterActivity;
import com.letv.router.cache.RouterLog;

public class UrlListItemView extends LinearLayout {

	private LinearLayout contentLayout;
	private RelativeLayout holderLayout;
	// 用于滚动的对象
	private Scroller scroller;
	// 至于最大滚动范围的变量限定
	private int holderWidth = 220;
	// 上一次的 X
	private int lastTouchX = 0;
	// 滚动偏移X
	private int scrollOffset = 0;
	// 上下文对象
	private Context context;
	// 回调函数接口
	private OnSlideListener slideListener;

	public UrlListItemView(Context context) {
		super(context);
		initView();
	}

	public UrlListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化视图，由构造函数调用
	 */
	private void initView() {
		this.context = getContext();
		// 滚动对象
		scroller = new Scroller(context);
		// 设置该控件为水平方向
		this.setOrientation(LinearLayout.HORIZONTAL);
		// 将混合的Item加载到该视图
		View.inflate(context, R.layout.activity_listview_url_item_view_merge,
				this);
		// 内容显示的视图
		contentLayout = (LinearLayout) findViewById(R.id.view_content);
		// 内容隐藏的视图
		holderLayout = (RelativeLayout) findViewById(R.id.holder);
		// View 的宽度值
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderLayout
				.getLayoutParams();
		// A layout width of 0 keeps the default of 220 and leaves the shared static field
		// unchanged.
		if (layoutParams.width != 0) {
			holderWidth = layoutParams.width;
			URLFilterActivity.deleteHolderWidth = holderWidth;
		}

		RouterLog.debug("UrlListItemView", "initView mHolderWidth "
				+ holderWidth);
	}

	/**
	 * 设置Item的按钮文字
	 * 
	 * @param text
	 *            文字内容
	 */
	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.delete)).setText(text);
	}

	/**
	 * 添加Item的内容
	 * 
	 * @param view
	 *            显示内容
	 */
	public void setContentView(View view) {
		// Content is appended, so calling this twice leaves both views in the row.
		contentLayout.addView(view);
	}

	/**
	 * 设置回调函数实例
	 * 
	 * @param onSlideListener
	 *            回调实例
	 */
	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.slideListener = onSlideListener;
	}

	/**
	 * 重置视图滚动状态
	 */
	public void smoothScrollBack() {
		// A row already at 0 starts no animation.
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	// 平滑滚动到指定的水平位置
	public void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// destY is ignored and only x moves; the duration is 3 ms per pixel, so going from 220
		// back to 0 takes 660 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation is done, which ends the redraw
		// loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Requesting another redraw calls computeScroll again for the next frame.
			postInvalidate();
		}
	}

}
