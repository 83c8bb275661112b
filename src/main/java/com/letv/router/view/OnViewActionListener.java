/*
 * Callback reporting a selected item with its view, position, id and string value.
 */
package com.letv.router.view;

import android.view.View;

public interface OnViewActionListener {
	public void onItemSelect(View view, int position, long id, String value);
}
