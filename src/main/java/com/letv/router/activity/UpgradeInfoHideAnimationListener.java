package com.letv.router.activity;

import android.app.ActionBar;
import android.view.animation.Animation;

import com.letv.router.R;

/**
 * Restores the action bar when the log slides away.
 */
class UpgradeInfoHideAnimationListener implements android.view.animation.Animation.AnimationListener {
    final UpgradeInfoActivity activity;

    UpgradeInfoHideAnimationListener(UpgradeInfoActivity upgradeinfoactivity) {
        super();
        activity = upgradeinfoactivity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        ActionBar actionbar1 = activity.getActionBar();
        // An important upgrade blanks the title and disables home and up. Otherwise the upgrade
        // title returns with home enabled.
        if (activity.importantUpgrade) {
            activity.setActionBarTitle("");
            actionbar1.setHomeButtonEnabled(false);
            actionbar1.setDisplayHomeAsUpEnabled(false);
        } else {
            activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_actionbar));
            actionbar1.setHomeButtonEnabled(true);
        }
        // The layout goes INVISIBLE (4), keeping its space, while the scroll goes GONE (8).
        activity.logLayout.setVisibility(4);
        activity.logScroll.setVisibility(8);
        activity.slideAnimation = null;
    }
}
