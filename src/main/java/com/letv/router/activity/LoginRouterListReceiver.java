/*
 * Turns the broadcasts that follow a login into navigation. A router-list result either selects a
 * router and opens the home page, or, when the account has no routers, clears the router id and
 * starts a local search. That search's own broadcast later opens the home page or the bind screen.
 * Failures mark the user unbound or show the failure dialog.
 */
package com.letv.router.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.letv.router.cache.RouterLog;
import com.letv.router.entity.RouterInfoData;
import com.letv.router.login.LoginStatus;
import com.letv.router.remotecontrol.action.RouterItem;

import java.util.ArrayList;
import java.util.Iterator;

class LoginRouterListReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginRouterListReceiver(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	//ACTION_ROUTER_LIST申请路由器列表
        if("com.letv.router.ACTION_ROUTER_LIST".equals(intent.getAction())) {
            RouterLog.debug("LoginActivity", "onReceive GlobalConstant.ACTION_ROUTER_LIST, intent=" + intent);
            // A cleared deviceId means the login was cancelled or its dialog dismissed, so a late
            // result only hides the loading view.
            if(!activity.isActive || TextUtils.isEmpty(activity.deviceId)) {
            	activity.setLoadingVisible(false);
                return;
            }
            int result = intent.getIntExtra("result", 0);
            if(result == 0) {
            	activity.userSession.setLoginStatus(LoginStatus.LOGIN_NO_BIND);
                RouterLog.debug("LoginActivity", "intent->result=0, showGetRoutersFailedDialog");
                activity.showGetRoutersFailure();
                activity.setLoadingVisible(false);
            } else {
            	ArrayList<RouterItem> routerItems = intent.getParcelableArrayListExtra("data");
                if(routerItems != null) {
                	activity.routerConfig.setBindStatus(routerItems.size());
                	RouterInfoData.getInstance().clear();
                    if(routerItems.size() == 0) {
                        RouterLog.debug("LoginActivity", "routerItems size = 0, start getLocalRouterId");
                        activity.updateRouterId(null);
                        // The loading view stays visible here; the local-detect broadcast handled
                        // below hides it.
                        activity.startLocalDetect();
                    } else if(routerItems.size() >= 1) {
                    	RouterItem item = null;
                        Iterator<RouterItem> iterator = routerItems.iterator();
                        // Stops at the first non-null router whose online is 1, or leaves item
                        // null when none is online. For example, [A offline, B online, C online]
                        // picks B.
                        do
                        {
                            if(!iterator.hasNext()) {
                                item = null;
                                break;
                            }
                            item = iterator.next();
                            if(item != null && item.online == 1) {
                            	//取第一个在线的路由器，作为当前要操作的路由器
                                break;
                            }
                        } while(true);
                        // With no router online the first entry is used, so [A offline, B offline]
                        // picks A; item stays null only if that entry is itself null.
                        if(item == null) {
                        	//没有在线的路由器，取第一个，作为当前要操作的路由器
                            item = routerItems.get(0);
                        }
                        if(item != null) {
                        	//更新routerId
                            activity.updateRouterId(item.id);
                            //结束获取路由器，进入主页
                            activity.startHomePage(null);
                        } else {
                        	// A null first entry still opens the home page, with no router id set.
                        	activity.updateRouterId(null);
                        	activity.startHomePage(null);
                        }
                        activity.setLoadingVisible(false);
                        return;
                    }
                } else {
                	activity.showGetRoutersFailure();
                	activity.setLoadingVisible(false);
                }
            }
        //本地搜索结果：has_got_device_id为true时进入主页，否则进入绑定界面
        }  else if("com.letv.router.ACTION_LOCAL_DETECT_DEVICE_ID".equals(intent.getAction())) {
        	activity.setLoadingVisible(false);
        	// This branch runs whether or not the screen is active.
        	if(intent.getBooleanExtra("has_got_device_id", false)) {
        	    activity.startHomePage(intent.getStringExtra("device_id"));
            } else {
            	activity.goToBindRouter();
            }
        }
    }
}
