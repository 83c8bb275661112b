/*
 * Selection handler for the cycle list that mirrors WeekItemClickListener but saves no preference.
 * It records the position, marks it in the adapter, redraws and reports to selectListener.
 */
package com.letv.router.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
* ClassName: WeekItemSelectedListener 
* Description: select one item of the cycle type list 
 */
class WeekItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final WifiSleepDialog owner;

	WeekItemSelectedListener(WifiSleepDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		owner.selectedIndex = position;
		owner.cycleAdapter.setSelected(position);
		owner.cycleAdapter.notifyDataSetChanged();

		owner.selectListener.onClick(owner.dialogInstance, owner.selectedIndex);
	}

	/**
	 * Nothing to do when the selection clears; the last selectedIndex is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
