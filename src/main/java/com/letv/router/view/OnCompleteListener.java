/*
 * Single callback with no arguments, signalling that something has completed.
 */
package com.letv.router.view;

public interface OnCompleteListener {
	public void onComplete();
}
