/*
 * Contract for a list footer view that shows load-more progress through callbacks.
 */
package com.garvavia.cbs.inter;

import android.view.View;

public interface ILoadMoreFooter {
    /**
     * Returns the footer to its idle state.
     */
    void onReset();

    /**
     * 正在加载中
     */
    void onLoading();


    /**
     * 加载完毕
     */
    void onComplete();

    /**
     * 没有更多数据
     */
    void onNoMore();

    View getFootView();
}
