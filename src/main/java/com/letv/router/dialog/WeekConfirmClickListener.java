/*
 * Week confirm button. It saves the checked day positions, space-separated, through
 * PreferenceStore, tells the positive listener how many there are, then dismisses.
 */
package com.letv.router.dialog;

import android.view.View;

import com.letv.router.cache.PreferenceStore;

/**
 * 
* ClassName: WeekConfirmClickListener 
* Description: choose days at week 
 */
class WeekConfirmClickListener implements View.OnClickListener {
	final WifiSleepDialog owner;

	WeekConfirmClickListener(WifiSleepDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.positiveListener != null) {
			boolean[] array = owner.getCheckedItems();
			int length = array.length;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < length; i++) {
				if (array[i])
					buffer.append(i + " ");
			}
			PreferenceStore.setSleepType(owner.context, buffer.toString());
			// Each single-digit position adds two characters, so length / 2 is the count. For
			// example, positions 1, 3 and 5 give "1 3 5 ", length 6, so which is 3.
			owner.positiveListener.onClick(owner.dialogInstance,
					buffer.length() / 2);
		}
		owner.dialogInstance.dismiss();
	}
}
