/*
 * Callback contract for the MNP and speed-limit actions of device rows.
 */
package com.letv.router.view.adapter;

/**
 * 接口回调， 回调MNP与操作
 */
public interface QosMnpClickListener {

    void onQosMnpClick(int position);

    void onSpeedLimitClick(int position);
}
