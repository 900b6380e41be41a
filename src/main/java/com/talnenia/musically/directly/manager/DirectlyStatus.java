package com.talnenia.musically.directly.manager;

/**
 * IDLE is the initial value. DirectlyManager itself sets only CONNECTED, CONNECTING, LOGIN_FAILED
 * and CONFLICTED; the rest arrive through setStatus.
 */
public enum DirectlyStatus {
    IDLE,           // 未登录
    LOGGING,
    LOGIN_SUCCESS,  // 登录环信成功
    LOGIN_FAILED,   // 登录环信失败
    CONNECTING,     // 环信连接中
    CONNECTED,      // 环信已连接
    DISCONNECTED,   // 环信已断开连接
    CONFLICTED;     // 环信冲突
}
