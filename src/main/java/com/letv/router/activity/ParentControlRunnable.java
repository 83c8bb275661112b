/*
 * When run, passes the activity's setSucceeded flag to onFinished. The flag is read at run time,
 * not when the runnable is built.
 */
package com.letv.router.activity;

class ParentControlRunnable implements Runnable{

	final ParentControlActivity activity;
	
	ParentControlRunnable(ParentControlActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.onFinished(activity.setSucceeded);
	}

}
