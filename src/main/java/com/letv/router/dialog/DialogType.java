package com.letv.router.dialog;

/**
 * 
* ClassName: DialogType 
* Description: type of dialog
 */
public enum DialogType {
	/**
	 * Picks the layout built in onCreateDialog. Only LOADING_DIALOG cancels a request on cancel.
	 */
	LOADING_DIALOG, TWO_BTN_DIALOG, SIGNAL_STRONGER_DIALOG
}
