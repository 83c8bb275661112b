package com.letv.router.login;

/**
 * 登录状态枚举
 */
public enum LoginStatus {
    /**
     * Persisted by ordinal, so reordering or inserting constants changes what stored values mean.
     */
    LOGOUT, // 登出
    LOGIN_NORMAL, // 正常登录
    LOGIN_LOCAL, // 本地登录
    LOGIN_OFFLINE, // 离线登录
    LOGIN_NO_BIND, // 未绑定
}
