/*
 * Single callback, onRefresh, invoked when the list asks for a refresh.
 */
package com.garvavia.cbs.inter;

public interface OnRefreshListener {
    void onRefresh();
}
