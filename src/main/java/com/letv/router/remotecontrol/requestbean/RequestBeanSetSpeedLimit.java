/*
 * Speed limit request for one device identified by both MAC and IP address, with the upload and
 * download limits held as separate int values.
 */
package com.letv.router.remotecontrol.requestbean;

public class RequestBeanSetSpeedLimit extends RequestBean {
    public String macAddr; //mac地址
    public String ipAddr; //ip地址
    public int uploadLimit; //上传限速值
    public int downloadLimit; //下载限速值

    public RequestBeanSetSpeedLimit(String action, String macAddr, String ipAddr, int uploadLimit, int downloadLimit)
    {
        super(action);
        this.macAddr = macAddr;
        this.ipAddr = ipAddr;
        this.uploadLimit = uploadLimit;
        this.downloadLimit = downloadLimit;
    }
}
