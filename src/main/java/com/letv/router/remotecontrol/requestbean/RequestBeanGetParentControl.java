/*
 * Request carrying the action and the MAC address of the device whose parental control data is
 * asked for.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanGetParentControl extends RequestBean {
    public String macAddr; //设备MAC地址

    public RequestBeanGetParentControl(String action, String macAddr)
    {
        super(action);
        this.macAddr = macAddr;
    }
}
