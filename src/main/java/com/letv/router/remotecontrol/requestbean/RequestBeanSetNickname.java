/*
 * Request pairing a device MAC address with the nickname to assign to that device.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanSetNickname extends RequestBean {
    public String macAddr;//设备MAC地址

    public String nickname;//昵称

    public RequestBeanSetNickname(String action, String macAddr, String nickname)
    {
        super(action);
        this.macAddr = macAddr;
        this.nickname = nickname;
    }
}
