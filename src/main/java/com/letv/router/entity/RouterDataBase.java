/*
 * Bare holder of an int status and a result string.
 */
package com.letv.router.entity;

public class RouterDataBase {
	public int status;
	public String result;
}
