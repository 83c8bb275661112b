/*
 * Admin password change request. The action-only constructor leaves both passwords null, so they
 * are assigned to the public fields afterwards.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanSetPassword extends RequestBean {
    public String oldAdminPwd; //原密码
    public String newAdminPwd; //新密码

    public RequestBeanSetPassword(String action)
    {
        super(action);
    }

    public RequestBeanSetPassword(String action, String oldAdminPwd, String newAdminPwd)
    {
        super(action);
        this.oldAdminPwd = oldAdminPwd;
        this.newAdminPwd = newAdminPwd;
    }
}
