/*
 * Request for the 2.4G wireless settings. Setters fill the fields after construction, and NON_NULL
 * omits any that remain null.
 */
package com.letv.router.remotecontrol.requestbean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBeanSetWlanSetting extends RequestBean {
    public String SSID = null;
    public Boolean is24GEnable = null; //2.4G是否打开
    public Boolean is24GNeedPwd = null; //2.4G是否需要密码
    public String pwdFor24G = null; //2.4G密码

    public RequestBeanSetWlanSetting(String action) {
        super(action);
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void set24GSwitch(Boolean switchFor24G) {
        this.is24GEnable = switchFor24G;
    }

    public void set24GNeedPwd(Boolean needPwdFor24G) {
        this.is24GNeedPwd = needPwdFor24G;
    }

    public void set24GPwd(String pwdFor24G) {
        this.pwdFor24G = pwdFor24G;
    }

    @JsonSerialize
    public Boolean getIs24GEnable() {
        return (is24GEnable == Boolean.TRUE) ? Boolean.valueOf(true) : ((is24GEnable == Boolean.FALSE) ? Boolean.valueOf(false) : null);
    }

    @JsonSerialize
    public Boolean getIs24GNeedPwd() {
        return (is24GNeedPwd == Boolean.TRUE) ? Boolean.valueOf(true) : ((is24GNeedPwd == Boolean.FALSE) ? Boolean.valueOf(false) : null);
    }
}
