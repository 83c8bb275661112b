/*
 * Bind request that adds a type, a passport and a nested account record. Both constructors create
 * that record, and the longer constructor also fills it through setAccountData.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanBindRouter extends RequestBean {
    public String type;
    public String passport; //认证ID类型
    public AccountData data;

    /**
     * Non-static inner class, so each instance is tied to the request object that created it.
     */
    public class AccountData
    {
        public String loginname; //账号名称（邮箱或者手机号）
        public String token;
        public String username; //昵称
    }

    public RequestBeanBindRouter(String action, String type, String passport)
    {
        super(action);
        this.type = type;
        this.passport = passport;
        this.data = new AccountData();
    }

    /**
     * The argument order is loginname, username, token, which differs from the field order inside
     * AccountData.
     */
    public RequestBeanBindRouter(String action, String type, String passport, String loginname,
            String username, String token)
    {
        super(action);
        this.type = type;
        this.passport = passport;
        this.data = new AccountData();
        setAccountData(loginname, username, token);
    }

    public void setAccountData(String loginname, String username, String token)
    {
        this.data.loginname = loginname;
        this.data.username = username;
        this.data.token = token;
    }
}
