/*
 * Callback receiving the new connection state as an int when network connectivity changes.
 */
package com.garvavia.cbs.inter;

/**
 * 网络状态变化的接口
 */
public interface OnNetStateChangeListener {
    void OnNetStateChange(int newConnectState);
}
