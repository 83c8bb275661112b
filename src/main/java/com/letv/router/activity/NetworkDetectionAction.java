/*
 * Actions the network detection screen can take or offer after a check.
 */
package com.letv.router.activity;

enum NetworkDetectionAction {
	NONE,
	REBOOT,
	REPAIR,
	MODIFY_SIGNAL,
	REDETECT,
	CANCEL_DETECT;
}
