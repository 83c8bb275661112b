/*
 * Request carrying the action plus the MAC address of the device whose speed limit is reset.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanResetSpeedLimit extends RequestBean {
    public String macAddr;//设备MAC地址

    public RequestBeanResetSpeedLimit(String action, String macAddr)
    {
        super(action);
        this.macAddr = macAddr;
    }
}
