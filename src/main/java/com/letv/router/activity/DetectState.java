/*
 * Result states for each network detection step, including timeout and offline cases.
 */
package com.letv.router.activity;

enum DetectState {
	NONE,
	NORMAL,
	ABNORMAL,
	TIME_OUT,
	OFFLINE;
}
