/*
 * Request to start or stop keeping one device online, identified by both MAC and IP address, with
 * lastTime giving how long it lasts.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanSetQosMnpDevice extends RequestBean {
    public String macAddr; //mac地址
    public String ipAddr; //ip地址
    public int lastTime; //持续时间
    public boolean enable; //开启或者停止防掉线

    public RequestBeanSetQosMnpDevice(String action, String macAddr, String ipAddr, int lastTime, boolean enable)
    {
        super(action);
        this.macAddr = macAddr;
        this.ipAddr = ipAddr;
        this.lastTime = lastTime;
        this.enable = enable;
    }
}
