/*
 * Restores the action bar and hides the log views once the upgrade-info screen's log panel has
 * slid out. For an important upgrade the title is blanked and home and up are disabled. Otherwise
 * the upgrade title returns and only the home button is enabled, leaving the up display as it was.
 * In both cases the log layout goes invisible, the scroll view is removed from layout, and
 * slideAnimation is cleared.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;

import com.letv.router.R;

class UpgradeInfoHideAnimationListener implements android.view.animation.Animation.AnimationListener {
    final UpgradeInfoActivity activity;

    UpgradeInfoHideAnimationListener(UpgradeInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        ActionBar actionBar = activity.getActionBar();
        if (activity.importantUpgrade) {
            activity.setActionBarTitle("");
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_actionbar));
            actionBar.setHomeButtonEnabled(true);
        }
        activity.logLayout.setVisibility(View.INVISIBLE);
        activity.logScroll.setVisibility(View.GONE);
        activity.slideAnimation = null;
    }
}
