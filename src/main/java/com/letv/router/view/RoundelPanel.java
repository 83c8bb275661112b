/*
 * Compound panel that inflates roundel_panel, holding a CircleLayout of items and two CircleViews
 * whose "new" dot follows a boolean flag. It starts invisible, and show and hide switch
 * visibility, start the matching animation and keep their own shown flag. Item clicks in the
 * CircleLayout go to a RoundelItemClickListener created with this panel, while centre and
 * blank-area clicks are passed straight to the CircleLayout.
 */
package com.letv.router.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.letv.router.R;
import com.letv.router.listener.OnItemClickListener;

public class RoundelPanel extends RelativeLayout {

	private Context context = null;
	private CircleView routerUpgradeView = null;
	private CircleView lepayView = null;
	
	private boolean routerHasUpgrade = false;
	private boolean lepayHasFreeVip = false;
	
	/**
	 * Package-visible; holds whatever setOnTapListener last set.
	 */
	OnItemClickListener tapListener = null;
	
	private boolean shown = false;
	private CircleLayout circleLayout = null;
	private Animation showAnimation = null;
	private Animation fadeAnimation = null;
	
	public RoundelPanel(Context context) {
		this(context, null);
	}

	public RoundelPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundelPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		inflate(context, R.layout.roundel_panel, this);
		
		routerUpgradeView = (CircleView) findViewById(R.id.router_upgrade);
		lepayView = (CircleView) findViewById(R.id.lepay);
		
		// Hidden until show() is called.
		setVisibility(View.INVISIBLE);
		shown = false;

		circleLayout = (CircleLayout) findViewById(R.id.main_circle_layout);
		// No selection listener is set on the circle layout; only click listeners are.
		circleLayout.setOnItemSelectedListener(null);
		circleLayout.setOnItemClickListener(new RoundelItemClickListener(this));

		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.roundel_panel_show);
		fadeAnimation = AnimationUtils.loadAnimation(context,
				R.anim.roundel_panel_fade);
	}
	/**
	 * Stores the flag and mirrors it onto the upgrade view's dot.
	 */
	public void setRouterHasUpgrade(boolean routerHasUpgrade) {
		this.routerHasUpgrade = routerHasUpgrade;
		if (this.routerHasUpgrade) {
			routerUpgradeView.setNewPointVisible(true);
		} else {
			routerUpgradeView.setNewPointVisible(false);
		}
	}
	/**
	 * Stores the flag and mirrors it onto the lepay view's dot.
	 */
	public void setLepayHasFreeVip(boolean lepayHasFreeVip) {
		this.lepayHasFreeVip = lepayHasFreeVip;
		if (this.lepayHasFreeVip) {
			lepayView.setNewPointVisible(true);
		} else {
			lepayView.setNewPointVisible(false);
		}
	}
	
	public void setOnTapListener(OnItemClickListener listener) {
		this.tapListener = listener;
	}
	
	/**
	 * Forwarded to the circle layout; this panel keeps no reference to the listener.
	 */
	public void setOnCenterClickListener(OnCompleteListener listener) {
		circleLayout.setOnCenterClickListener(listener);
	}
	public void setOnBlankAreaClickListener(OnTapListener onTapListener) {
		circleLayout.setOnBlankAreaClickListener(onTapListener);
	}
	public void show() {
		shown = true;
		setVisibility(View.VISIBLE);
		startAnimation(showAnimation);
	}

	public void hide() {
		// The flag is cleared before the fade animation starts.
		shown = false;
		setVisibility(View.INVISIBLE);
		startAnimation(fadeAnimation);
	}

	/**
	 * Overrides View.isShown, so it returns this panel's own flag, not whether the view and its
	 * ancestors are visible.
	 */
	public boolean isShown() {
		return shown;
	}

}
