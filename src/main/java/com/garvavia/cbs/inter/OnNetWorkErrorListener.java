/*
 * Callback with one method, reload, invoked to retry after a network error.
 */
package com.garvavia.cbs.inter;

/**
 * 网络异常接口
 */
public interface OnNetWorkErrorListener {
    void reload();
}
