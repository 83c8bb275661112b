/*
 * Holder of two enable flags and two scale strings, one of each for 2.4G and 5G.
 */
package com.letv.router.entity;

public class SignalStatus {
	public boolean is24GEnable;
	public boolean is5GEnable;
	public String scaleFor24G;
	public String scaleFor5G;
}
