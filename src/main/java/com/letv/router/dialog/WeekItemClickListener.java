/*
 * Click handler for the single-choice cycle list. It marks the tapped row selected, redraws the
 * list and saves the position as cycle type, except for position 3. It then reports the position
 * to selectListener.
 */
package com.letv.router.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.letv.router.cache.PreferenceStore;

/**
 * 
* ClassName: WeekItemClickListener 
* Description: click item of the cycle type list 
 */
class WeekItemClickListener implements AdapterView.OnItemClickListener {
	final WifiSleepDialog owner;

	WeekItemClickListener(WifiSleepDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.selectedIndex = position;
		owner.cycleAdapter.setSelected(position);
		owner.cycleAdapter.notifyDataSetChanged();

		if (position != 3)
			PreferenceStore.setCycleType(owner.context, position);

		// selectListener comes from setSelectedIndex and is still notified for position 3.
		owner.selectListener.onClick(owner.dialogInstance, position);
	}
}
