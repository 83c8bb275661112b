package com.letv.router.view;

import android.view.View;

public interface OnButtonClickListener {
	/**
	 * RoundelItemClickListener ignores viewID and derives its own code from view.getId().
	 */
	public void onItemClick(View view, int viewID, long id, String value);
}
