/*
 * Callback that receives the new value as a string once it changes.
 */
package com.letv.router.view;

public interface OnValueChangedListener {
	public void onValueChanged(String value);
}
