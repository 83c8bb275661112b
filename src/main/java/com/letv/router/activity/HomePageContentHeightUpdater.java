package com.letv.router.activity;

import android.view.View;

import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.RouterLog;

// 内容区域的layout发生变化时
class HomePageContentHeightUpdater implements Runnable {
    final HomePageActivity activity;
    private final View contentView;
    
    HomePageContentHeightUpdater(HomePageActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    /**
     * Stores the height in the shared CommonUtil.contentHeight. A view that has not been laid out yet
     * reports 0.
     */
    @Override
    public void run() {
        CommonUtil.contentHeight = contentView.getHeight();
        RouterLog.debug("HomePageActivity", "onContentChanged, content view height=" + CommonUtil.contentHeight);
    }

}
