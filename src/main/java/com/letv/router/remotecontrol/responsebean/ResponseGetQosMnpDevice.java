/*
 * Response pairing the inherited error and status with one QosMnpDevice result, null until
 * assigned.
 */
package com.letv.router.remotecontrol.responsebean;

import com.letv.router.entity.QosMnpDevice;

public class ResponseGetQosMnpDevice extends ResponseHeaderBean {
	public ResponseGetQosMnpDevice(String error, int status) {
		super(error, status);
	}

	public QosMnpDevice result;
}
