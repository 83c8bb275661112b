/*
 * Sends home page item taps to openSettingsPage with the tapped position, unless
 * showBindErrorDialog returns true, in which case the tap is dropped.
 */
package com.letv.router.activity;

import android.view.View;

import com.letv.router.listener.OnItemClickListener;

class HomePageItemClickListener implements OnItemClickListener {
    final HomePageActivity activity;
    
    HomePageItemClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if(activity.showBindErrorDialog()) {
            return;
        }
        activity.openSettingsPage(position);
    }
}
