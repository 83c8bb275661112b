/*
 * Parental control request filled through setters after construction. NON_NULL drops whichever
 * string or list fields stay null, but the two keys derived from the boolean are always written.
 */
package com.letv.router.remotecontrol.requestbean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBeanSetParentControl extends RequestBean {
    public String macAddr = null; //mac地址
    /**
     * Primitive, so it is never null and is always serialized, defaulting to false.
     */
    public boolean isParentControl = false; //是否限网
    public String controlStartTime = null; //启用时间
    public String controlEndTime = null; //停用时间
    public String limitType = null; //限制类型
    public List<String> webSite = null; //网站列表

    public RequestBeanSetParentControl(String action) {
        super(action);
    }

    public void setDeviceMac(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws NullPointerException.
     */
    public void setParentControl(Boolean isParentControl) {
        this.isParentControl = isParentControl;
    }

    public void setControlStartTime(String controlStartTime) {
        this.controlStartTime = controlStartTime;
    }

    public void setControlEndTime(String controlEndTime) {
        this.controlEndTime = controlEndTime;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public void setWebSite(List<String> webSite) {
        this.webSite = webSite;
    }

    @JsonSerialize
    public Boolean getIsControlEnable() {
        return (isParentControl == Boolean.TRUE.booleanValue()) ? Boolean.valueOf(true) : ((isParentControl == Boolean.FALSE.booleanValue()) ? Boolean.valueOf(false) : null);
    }
}
