/*
 * Compound view that inflates the logo_view layout, holding a main logo image and a smaller type
 * badge image. setLogoType picks the badge picture by device role and shows or hides it.
 */
package com.letv.router.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.letv.router.R;

public class LogoView extends RelativeLayout {

	private ImageView logoIv;
	private ImageView logoTypeIv;

	public LogoView(Context context) {
		this(context, null);
	}

	public LogoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.logo_view, this);
		
		logoIv = (ImageView) findViewById(R.id.logo_iv);
		logoTypeIv = (ImageView) findViewById(R.id.logo_type_iv);
	}
	
	/**
	 * Only LOCAL and GUEST set a picture; any other role with show true leaves the badge exactly
	 * as it was.
	 */
	public void setLogoType(boolean show, DeviceRole deviceRole) {
		if (show) {
			switch (deviceRole) {

			case LOCAL:
				logoTypeIv.setImageResource(R.drawable.pic_local);
				logoTypeIv.setVisibility(View.VISIBLE);
				break;

			case GUEST:
				logoTypeIv.setImageResource(R.drawable.pic_guest);
				logoTypeIv.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			// GONE, so the hidden badge takes no space in the layout.
			logoTypeIv.setVisibility(View.GONE);
		}
	}

	public void setImageResource(int resId) {
		logoIv.setImageResource(resId);
	}
	
	/**
	 * Gives callers the logo ImageView itself for changes beyond setImageResource.
	 */
	public ImageView getLogoIv() {
		return logoIv;
	}

}
