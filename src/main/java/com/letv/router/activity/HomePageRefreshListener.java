package com.letv.router.activity;

import com.letv.router.view.OnCompleteListener;

class HomePageRefreshListener implements OnCompleteListener {
    final HomePageActivity activity;
    
    HomePageRefreshListener(HomePageActivity activity) {
        this.activity = activity;
    }

    /**
     * Collapses the roundel panel each time a refresh completes.
     */
    @Override
    public void onComplete() {
        activity.collapseRoundelPanel();
    }
}
