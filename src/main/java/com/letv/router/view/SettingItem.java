/*
 * Settings row built from the widget_setting_item layout: a left icon, a top title, an optional
 * bottom line of text, a right icon, a top-centre icon and a bottom divider. The constructor reads
 * StyleableAttrs.item by index: 0 left drawable, 1 top text, 2 bottom text, 3 right drawable, and
 * 4 and 5 the left icon's width and height. A missing left icon is made GONE, a missing right icon
 * INVISIBLE so it keeps its space, and empty bottom text GONE. The public setters change these
 * parts after inflation, and setCenterBottomTv and setRightImage apply the same hide rules.
 */
package com.letv.router.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.StyleableAttrs;

public class SettingItem extends RelativeLayout {

	private ImageView leftCenterIv;
	private ImageView rightCenterIv;
	private ImageView centerTopIv;
	private View bottomLineIv;
	private TextView centerTopTv;
	private TextView centerBottomTv;
	

	public SettingItem(Context context) {
		this(context, null);
	}

	public SettingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.widget_setting_item, this);
		leftCenterIv = (ImageView) findViewById(R.id.left_center_iv);
		rightCenterIv = (ImageView) findViewById(R.id.right_center_iv);
		centerTopIv = (ImageView) findViewById(R.id.center_top_iv);

		bottomLineIv = findViewById(R.id.bottom_line_iv);
		centerTopTv = (TextView) findViewById(R.id.center_top_tv);
		centerBottomTv = (TextView) findViewById(R.id.center_bottom_tv);

		// The numeric indices below must match the order of attributes in StyleableAttrs.item.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.item);
		Drawable leftCenterAttr = ta.getDrawable(0);
		String centerTopAttr = ta.getString(1);
		Drawable rightCenterAttr = ta.getDrawable(3);
		String centerBottomAttr = ta.getString(2);
		// Width and height fall back to WRAP_CONTENT when the attribute is not given.
		int leftCenterWidth = ta.getLayoutDimension(4, LayoutParams.WRAP_CONTENT);
		int leftCenterHeight = ta.getLayoutDimension(5, LayoutParams.WRAP_CONTENT);

		if(leftCenterAttr == null){
			leftCenterIv.setVisibility(View.GONE);
		}else {
			leftCenterIv.setBackgroundDrawable(leftCenterAttr);
			// The size is written into the inflated view's existing layout params, so the layout's
			// other rules on the icon stay in place.
			ViewGroup.LayoutParams params = leftCenterIv.getLayoutParams();
			params.width = leftCenterWidth;
			params.height = leftCenterHeight;
			leftCenterIv.setLayoutParams(params);
		}
		if(rightCenterAttr == null){
			rightCenterIv.setVisibility(View.INVISIBLE);
		}else {
			rightCenterIv.setBackgroundDrawable(rightCenterAttr);
		}

		centerTopTv.setText(centerTopAttr);
		
		if(TextUtils.isEmpty(centerBottomAttr)){
			centerBottomTv.setVisibility(View.GONE);
		}else {
			centerBottomTv.setText(centerBottomAttr);
		}

		// Recycled only after every attribute has been read.
		ta.recycle();
	}

	@Override
	protected void onFinishInflate() {

		// Runs after the constructor has applied any XML background, so this background replaces
		// it.
		setBackgroundResource(R.drawable.common_click_bg);

		super.onFinishInflate();
	}

	public void setCenterTopImageViewVisibility(int centerTopImageViewVisibility){
		centerTopIv.setVisibility(centerTopImageViewVisibility);
	}

	public void setTitleTopColor(int color) {
		centerTopTv.setTextColor(color);
	}

	public void setTitleBottomColor(int color) {
		centerBottomTv.setTextColor(color);
	}

	/**
	 * Visibility is not touched, so an item built without a left icon stays GONE after this call.
	 */
	public void setleftImage(int res) {
		leftCenterIv.setBackgroundResource(res);
	}

	public void setRightImage(int res) {
		// Resource id 0 is treated as no image and hides the icon while keeping its space.
		if(res == 0){
			rightCenterIv.setVisibility(View.INVISIBLE);
		}else{
			rightCenterIv.setVisibility(View.VISIBLE);
			rightCenterIv.setBackgroundResource(res);
		}
	}

	public void setCenterTopTv(String text) {
		centerTopTv.setText(text);
	}
	
	public String getCenterTopTv() {
		return centerTopTv.getText().toString();
	}

	public void setCenterBottomTv(String text) {
		// Null or empty text hides the bottom line; other text makes it visible again.
		if(TextUtils.isEmpty(text)){
			centerBottomTv.setVisibility(View.GONE);
		}else{
			centerBottomTv.setVisibility(View.VISIBLE);
		centerBottomTv.setText(text);
		}
	}

	public void setBottomLineVisibility(int visibility) {
		bottomLineIv.setVisibility(visibility);
	}

}
