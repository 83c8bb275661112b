/*
 * Response with the header's error and status and a result item created at construction.
 */
package com.letv.router.remotecontrol.responsebean;

public class ConnectionState extends ResponseHeaderBean {
	public ConnectionState(String error, int status) {
		super(error, status);
	}

	public ConnectionStateItem result = new ConnectionStateItem();

	/**
	 * A fresh item's analysisDNS is zero, which equals CONNECTED, so an unset value reads as
	 * connected.
	 */
	public static final int DISCONNECT = -1;
	public static final int CONNECTED = 0;

	public class ConnectionStateItem {
		public ConnectionStateItem() {
		}

		public int analysisDNS;
	}
}
