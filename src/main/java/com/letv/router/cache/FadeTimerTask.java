package com.letv.router.cache;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts messages. A set holding flag delays the next fade message
 * by 4 s, and no fade message is posted while one is still pending.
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
		} else if (!this.owner.handler.hasMessages(0)) {
			this.owner.handler.sendEmptyMessage(0);
		}
	}
}
