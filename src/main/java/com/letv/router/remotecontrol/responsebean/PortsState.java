/*
 * Response whose single result item is created eagerly, so linkUp reads zero until assigned.
 */
package com.letv.router.remotecontrol.responsebean;

public class PortsState extends ResponseHeaderBean {
	public PortsState(String error, int status) {
		super(error, status);
	}

	public PortsStateItem result = new PortsStateItem();

	public class PortsStateItem {
		public PortsStateItem() {
		}

		public int linkUp;
	}
}
