/*
 * Wi-Fi password change request. The action-only constructor leaves newpassword null until the
 * public field is assigned.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanSetWifiPassword extends RequestBean {
    public String newpassword;

    public RequestBeanSetWifiPassword(String action)
    {
        super(action);
    }

    public RequestBeanSetWifiPassword(String action, String newpassword)
    {
        super(action);
        this.newpassword = newpassword;
    }
}
