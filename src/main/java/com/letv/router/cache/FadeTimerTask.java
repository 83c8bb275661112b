package com.letv.router.cache;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts messages. A set holding flag delays one fade message by
 * 4 s.
 */
class FadeTimerTask extends TimerTask {

	final AnimationSwitcher owner;

	FadeTimerTask(AnimationSwitcher owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.holding) {
			this.owner.holding = false;
			this.owner.handler.sendEmptyMessageDelayed(0, 4000);
		} else {
			this.owner.handler.sendEmptyMessage(0);
		}
	}
}
