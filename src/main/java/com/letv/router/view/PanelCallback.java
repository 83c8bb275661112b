/*
 * Two callbacks, onOpen and onClose, for when a panel opens and closes.
 */
package com.letv.router.view;

public interface PanelCallback {
	void onOpen();

	void onClose();
}
