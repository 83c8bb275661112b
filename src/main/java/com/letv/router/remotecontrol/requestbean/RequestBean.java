/*
 * Base request holding the action string; each subclass here passes it through super(action).
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBean {
    public String action;
    public RequestBean(String action){
        this.action = action;
    }
}
