/*
 * Single callback with no arguments, onRelease, for when a touch ends.
 */
package com.letv.router.view;

// 中心按钮点击事件监听
public interface OnTapListener {
	public void onRelease();
}
