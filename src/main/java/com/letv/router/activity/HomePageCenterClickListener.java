/*
 * Holds the HomePageActivity it is built with and forwards onComplete to it, so the panel logic
 * stays in the activity.
 */
package com.letv.router.activity;

import com.letv.router.view.OnCompleteListener;

class HomePageCenterClickListener implements OnCompleteListener {
    final HomePageActivity activity;
    
    HomePageCenterClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    /**
     * Collapses the roundel panel each time its centre is clicked.
     */
    @Override
    public void onComplete() {
        activity.collapseRoundelPanel();
    }
}
