/*
 * Tap listener for the home page's blank area: a release while the roundel panel is shown
 * collapses it through HomePageActivity.
 */
package com.letv.router.activity;

import com.letv.router.view.OnTapListener;

class HomePageBlankAreaListener implements OnTapListener {
    final HomePageActivity activity;
    
    HomePageBlankAreaListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRelease() {
        // Collapses only when the panel is on screen, so a release at any other time has no
        // effect.
        if(activity.roundelPanel.isShown()) {
            activity.collapseRoundelPanel();
        }
    }

}
