/*
 * Response whose list of DeviceDetail results stays null until assigned, unlike the eagerly
 * created lists elsewhere.
 */
package com.letv.router.remotecontrol.responsebean;

import com.letv.router.entity.DeviceDetail;

import java.util.List;

public class ResponseGetDeviceList extends ResponseHeaderBean {
	public ResponseGetDeviceList(String error, int status) {
		super(error, status);
	}

	public List<DeviceDetail> result;
}
