package com.letv.router.view;

import android.view.View;

public interface OnButtonClickListener {
	/**
	 * RoundelItemClickListener ignores position and derives its own code from view.getId().
	 */
	public void onItemClick(View view, int position, long id, String value);
}
