/*
 * Closed set of three device roles: NORMAL, LOCAL and GUEST.
 */
package com.letv.router.view;

public enum DeviceRole {
	NORMAL, LOCAL, GUEST;
}
