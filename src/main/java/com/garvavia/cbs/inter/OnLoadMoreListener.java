/*
 * Single callback, onLoadMore, invoked when the list asks for more items.
 */
package com.garvavia.cbs.inter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
