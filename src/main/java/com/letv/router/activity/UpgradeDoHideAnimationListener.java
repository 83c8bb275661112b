/*
 * Updates the action bar and log views while the upgrade screen's version-log panel slides out. At
 * the start it blanks the title and disables home and up navigation. At the end it makes the log
 * layout invisible (it still takes space), removes the scroll view from layout, and clears the
 * activity's slideAnimation reference.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;

class UpgradeDoHideAnimationListener implements android.view.animation.Animation.AnimationListener {

    private final ActionBar actionBar;
    final UpgradeDoActivity activity;

    UpgradeDoHideAnimationListener(UpgradeDoActivity activity, ActionBar actionBar) {
        super();
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void onAnimationStart(Animation animation) {
        activity.setActionBarTitle("");
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.logLayout.setVisibility(View.INVISIBLE);
        activity.logScroll.setVisibility(View.GONE);
        activity.slideAnimation = null;
    }
}
