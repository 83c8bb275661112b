package com.letv.router.view;

import android.view.View;

import com.letv.router.R;

class RoundelItemClickListener implements OnButtonClickListener {

	final RoundelPanel panel;

	RoundelItemClickListener(RoundelPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(View view, int position, long id, String value) {
		if (panel.tapListener != null) {
			// Button ids map to codes 1 to 6 for onItemClick, and any other id sends 0. Nothing is sent
			// without a tap listener.
			int buttonID = 0;
			switch (view.getId()) {
			case R.id.fast_set:
				buttonID = 1;
				break;
			case R.id.lepay:
				buttonID = 2;
				break;
			case R.id.bandwidth_allocate:
				buttonID = 3;
				break;
			case R.id.signal_strength:
				buttonID = 4;
				break;
			case R.id.router_upgrade:
				buttonID = 5;
				break;
			case R.id.network_detect:
				buttonID = 6;
				break;

			default:
				break;
			}
			panel.tapListener.onItemClick(view, buttonID);
		}
	}
}
