/*
 * Builds a guest Wi-Fi settings request in which every field starts null and is filled only
 * through setters. Under NON_NULL, fields left unset are left out of the JSON.
 */
package com.letv.router.remotecontrol.requestbean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBeanSetGuestSetting extends RequestBean {
    public Boolean isGuestWifiEnable = null;//是否启用访客WIFI（true：启用，false：停用）
    public String guestWifiName = null; //访客WiFi名称
    /**
     * This field is private, so it reaches the JSON only through getIsGuestWifiNeedPwd below.
     */
    private Boolean isGuestWifiNeedPwd = null; //是否需要密码（true：设置密码，false：未设置密码）
    public String guestWifiPwd = null; //访客WiFi密码

    public RequestBeanSetGuestSetting(String action) {
        super(action);
    }

    public void setIsGuestWifiEnable(Boolean isGuestWifiEnable) {
        this.isGuestWifiEnable = isGuestWifiEnable;
    }

    @JsonSerialize
    public Boolean getIsGuestWifiEnable() {
        return (isGuestWifiEnable == Boolean.TRUE) ? Boolean.valueOf(true) : ((isGuestWifiEnable == Boolean.FALSE) ? Boolean.valueOf(false) : null);
    }

    public void setGuestWifiName(String guestWifiName) {
        this.guestWifiName = guestWifiName;
    }

    public void setIsGuestWifiNeedPwd(Boolean isGuestWifiNeedPwd) {
        this.isGuestWifiNeedPwd = isGuestWifiNeedPwd;
    }

    @JsonSerialize
    public Boolean getIsGuestWifiNeedPwd() {
        return (isGuestWifiNeedPwd == Boolean.TRUE) ? Boolean.valueOf(true) : ((isGuestWifiNeedPwd == Boolean.FALSE) ? Boolean.valueOf(false) : null);
    }

    public void setGuestWifiPwd(String guestWifiPwd) {
        this.guestWifiPwd = guestWifiPwd;
    }
}
