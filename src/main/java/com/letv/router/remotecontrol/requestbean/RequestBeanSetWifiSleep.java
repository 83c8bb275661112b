/*
 * Wi-Fi sleep schedule request filled through setters whose names differ from the fields they
 * write. NON_NULL leaves out every field that is still null.
 */
package com.letv.router.remotecontrol.requestbean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBeanSetWifiSleep extends RequestBean {
    public String startTime = null; //启用时间
    public String endTime = null; //停用时间
    public String cycleType = null; //循环方式
    public Boolean isWifiDormancy = null; //Wifi休眠（true：启用，false：停用）
    public String closeType = null; //关闭类型

    public RequestBeanSetWifiSleep(String action) {
        super(action);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the sleep type in cycleType, which is the key that gets serialized.
     */
    public void setSleepType(String sleepType) {
        this.cycleType = sleepType;
    }

    public void setWifiSleepSwitch(Boolean wifiSleepSwitch) {
        this.isWifiDormancy = wifiSleepSwitch;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    @JsonSerialize
    public Boolean getIsWifiSleepEnable() {
        return (isWifiDormancy == Boolean.TRUE) ? Boolean.valueOf(true) : ((isWifiDormancy == Boolean.FALSE) ? Boolean.valueOf(false) : null);
    }
}
