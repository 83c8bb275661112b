/*
 * Response carrying a list of guest device details that is null until something assigns it.
 */
package com.letv.router.remotecontrol.responsebean;

import com.letv.router.entity.GuestDeviceDetail;

import java.util.List;

public class ResponseGetGuestList extends ResponseHeaderBean {
	public ResponseGetGuestList(String error, int status) {
		super(error, status);
	}

	public List<GuestDeviceDetail> result;
}
