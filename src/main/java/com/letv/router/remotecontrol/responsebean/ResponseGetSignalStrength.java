/*
 * Response pairing the inherited error and status with one SignalStatus result, null until
 * assigned.
 */
package com.letv.router.remotecontrol.responsebean;

import com.letv.router.entity.SignalStatus;

public class ResponseGetSignalStrength extends ResponseHeaderBean {
	public ResponseGetSignalStrength(String error, int status) {
		super(error, status);
	}

	public SignalStatus result;
}
