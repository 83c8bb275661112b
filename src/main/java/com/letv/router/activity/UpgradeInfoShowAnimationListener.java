package com.letv.router.activity;

import android.app.ActionBar;
import android.view.animation.Animation;

import com.letv.router.R;

/**
 * Reveals the version log. In state 1 it first lifts the log above the action button.
 */
class UpgradeInfoShowAnimationListener implements android.view.animation.Animation.AnimationListener {
    final UpgradeInfoActivity activity;

    UpgradeInfoShowAnimationListener(UpgradeInfoActivity upgradeinfoactivity) {
        super();
        activity = upgradeinfoactivity;
    }

    public void onAnimationStart(Animation animation) {
        if (activity.state == 1) {
            android.widget.RelativeLayout.LayoutParams layoutparams1 = (android.widget.RelativeLayout.LayoutParams) activity.doButton.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams layoutparams2 = (android.widget.RelativeLayout.LayoutParams) activity.logLayout.getLayoutParams();
            // The bottom margin equals the button's top margin plus its height. For example, 20 +
            // 48 gives 68, so the log ends above the button.
            int i = activity.doButton.getHeight();
            layoutparams2.setMargins(0, 0, 0, layoutparams1.topMargin + i);
            activity.logLayout.setLayoutParams(layoutparams2);
        }
        activity.logLayout.setVisibility(0);
        activity.logScroll.setVisibility(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        ActionBar actionbar1 = activity.getActionBar();
        // States 1 and 2 end the same way, with the log title and home button enabled. Other
        // states leave the action bar unchanged.
        if (activity.state == 1) {
            activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_version_log));
            actionbar1.setHomeButtonEnabled(true);
        } else if (activity.state == 2) {
            actionbar1.setHomeButtonEnabled(true);
            activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_version_log));
        }
        // Cleared once the slide completes.
        activity.slideAnimation = null;
    }
}
