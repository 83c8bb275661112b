/*
 * Global-layout callback that sets the button's left margin to one third of the line view's width.
 * It re-applies the layout params only when their width differs from that of the line.
 */
package com.letv.router.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class HomePageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HomePageActivity activity;

	HomePageLayoutListener(HomePageActivity homePageActivity) {
		activity = homePageActivity;
	}

	@Override
	public void onGlobalLayout() {
		int width = activity.letvLine.getWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.letvButton
				.getLayoutParams();
		if (width != layoutParams.width) {
			layoutParams.setMargins(width / 3, 0, 0, 0);
			activity.letvButton.setLayoutParams(layoutParams);
		}
	}
}
