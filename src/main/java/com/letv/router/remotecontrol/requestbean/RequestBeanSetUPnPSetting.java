package com.letv.router.remotecontrol.requestbean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBeanSetUPnPSetting extends RequestBean {
    public Boolean isUPnPEnable = null; //是否启用UPnP（true：启用，false：停用）

    public RequestBeanSetUPnPSetting(String action) {
        super(action);
    }

    public void setIsUPnPEnable(Boolean isUPnPEnable) {
        this.isUPnPEnable = isUPnPEnable;
    }

    /**
     * Getter and field share the key isUPnPEnable, so the value is written once. It is omitted
     * while isUPnPEnable is null.
     */
    @JsonSerialize
    public Boolean getIsUPnPEnable() {
        return (isUPnPEnable == Boolean.TRUE) ? Boolean.valueOf(true) : ((isUPnPEnable == Boolean.FALSE) ? Boolean.valueOf(false) : null);
    }
}
