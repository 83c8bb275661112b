/*
 * Signal strength request carrying a 2.4G and a 5G scale as strings. Each getter shares its
 * field's key, so each value appears once, and null values are omitted.
 */
package com.letv.router.remotecontrol.requestbean;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBeanSignalStrength extends RequestBean {
    public String scaleFor24G = null; //2.4G信号
    public String scaleFor5G = null; //5G信号

    /**
     * Leaves both scales null, so neither appears in the JSON until its setter runs.
     */
    public RequestBeanSignalStrength(String action)
    {
        super(action);
    }

    @JsonSerialize
    public String getScaleFor24G() {
        return scaleFor24G;
    }

    public void setScaleFor24G(String scaleFor24G) {
        this.scaleFor24G = scaleFor24G;
    }

    @JsonSerialize
    public String getScaleFor5G() {
        return scaleFor5G;
    }

    public void setScaleFor5G(String scaleFor5G) {
        this.scaleFor5G = scaleFor5G;
    }
}
