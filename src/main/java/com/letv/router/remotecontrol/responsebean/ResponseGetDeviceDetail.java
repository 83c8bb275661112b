/*
 * Response pairing the inherited error and status with one DeviceDetail result, null until
 * assigned.
 */
package com.letv.router.remotecontrol.responsebean;

import com.letv.router.entity.DeviceDetail;

public class ResponseGetDeviceDetail extends ResponseHeaderBean {
	public ResponseGetDeviceDetail(String error, int status) {
		super(error, status);
	}

	public DeviceDetail result;
}
