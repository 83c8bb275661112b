/*
 * Handles the upgrade screen's version-log panel as it slides in. The log layout and its scroll
 * view become visible when the slide begins, so the panel is drawn while it moves. When the slide
 * ends, the title becomes the version-log string, home and up navigation are enabled, and the
 * activity's slideAnimation reference is cleared.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;

import com.letv.router.R;

class UpgradeDoShowAnimationListener implements android.view.animation.Animation.AnimationListener {

    private final ActionBar actionBar;
    final UpgradeDoActivity activity;

    UpgradeDoShowAnimationListener(UpgradeDoActivity activity, ActionBar actionBar) {
        super();
        this.activity = activity;
        this.actionBar = actionBar;
    }

    public void onAnimationStart(Animation animation) {
        activity.logLayout.setVisibility(View.VISIBLE);
        activity.logScroll.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_version_log));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        activity.slideAnimation = null;
    }
}
