/*
 * Response carrying a list of UPnPDeviceDetail entries that stays null until something assigns it.
 */
package com.letv.router.remotecontrol.responsebean;

import com.letv.router.entity.UPnPDeviceDetail;

import java.util.List;

public class ResponseGetUPnPList extends ResponseHeaderBean {
	public ResponseGetUPnPList(String error, int status) {
		super(error, status);
	}

	public List<UPnPDeviceDetail> result;
}
