/*
 * Request naming one device by MAC address and whether to add it to or remove it from the
 * blacklist.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanBlacklist extends RequestBean {
    public String macAddr; //设备MAC地址
    public boolean enable; //true: 加入黑名单，false:从黑名单中移除

    public RequestBeanBlacklist(String action, String macAddr, boolean enable){
        super(action);
        this.macAddr = macAddr;
        this.enable = enable;
    }
}
