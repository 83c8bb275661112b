/*
 * Runnable posted from onResume that re-checks connectivity through the activity's
 * refreshNetworkState.
 */
package com.letv.router.activity;

class ResumeRefreshTask implements Runnable {
    final RouterBaseActivity activity;
    
    ResumeRefreshTask(RouterBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.refreshNetworkState();
    }
}
