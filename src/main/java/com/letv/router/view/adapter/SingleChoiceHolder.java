/*
 * Caches a single-choice row's text and checkbox views.
 */
package com.letv.router.view.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class SingleChoiceHolder {
	public TextView text;
	public CheckBox checkBox;
}
