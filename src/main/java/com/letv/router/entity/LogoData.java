/*
 * Plain holder pairing a MAC string with an icon_720 value.
 */
package com.letv.router.entity;

public class LogoData {
	public String mac;
	public String icon_720;
}
