/*
 * Home-page states; the handler and receiver test only for NORMAL.
 */
package com.letv.router.activity;

public enum HomePageStatus {
	NORMAL, NO_WIFI, LOGOUT, OFFLINE, NOT_FOUND, NO_BIND, NETWOKR_USELESS;
}
