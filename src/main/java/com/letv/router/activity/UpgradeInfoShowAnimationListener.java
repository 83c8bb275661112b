/*
 * Prepares and finishes the upgrade-info screen's log panel as it slides in, according to the
 * activity's state. In state 1 the start hook first raises the log layout's bottom edge above the
 * action button. In every state both log views become visible. At the end, states 1 and 2 show the
 * version-log title and enable the home button, other states leave the action bar alone, and
 * slideAnimation is always cleared.
 */
package com.letv.router.activity;

import android.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;

import com.letv.router.R;

class UpgradeInfoShowAnimationListener implements android.view.animation.Animation.AnimationListener {
    final UpgradeInfoActivity activity;

    UpgradeInfoShowAnimationListener(UpgradeInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
        if (activity.state == 1) {
            android.widget.RelativeLayout.LayoutParams buttonParams = (android.widget.RelativeLayout.LayoutParams) activity.doButton.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams logParams = (android.widget.RelativeLayout.LayoutParams) activity.logLayout.getLayoutParams();
            int buttonHeight = activity.doButton.getHeight();
            // The bottom margin is the button's top margin plus its height; for example, a margin
            // of 20 and a height of 48 give 68 px.
            logParams.setMargins(0, 0, 0, buttonParams.topMargin + buttonHeight);
            activity.logLayout.setLayoutParams(logParams);
        }
        activity.logLayout.setVisibility(View.VISIBLE);
        activity.logScroll.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        ActionBar actionBar = activity.getActionBar();
        if (activity.state == 1) {
            activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_version_log));
            actionBar.setHomeButtonEnabled(true);
        } else if (activity.state == 2) {
            actionBar.setHomeButtonEnabled(true);
            activity.setActionBarTitle(activity.getResources().getString(R.string.upgrade_version_log));
        }
        activity.slideAnimation = null;
    }
}
