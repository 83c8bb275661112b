/*
 * Request that carries only the action and the MAC address of the device to query.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanGetDeviceDetail extends RequestBean {
    public String macAddr; //MAC地址

    public RequestBeanGetDeviceDetail(String action, String macAddr)
    {
        super(action);
        this.macAddr = macAddr;
    }
}
