/*
 * Contract for a pull-to-refresh header: it moves between the four STATE_ values, receives drag
 * offsets through onMove, and answers through onRelease's boolean when the user lets go.
 */
package com.garvavia.cbs.inter;

import android.view.View;

/**
 * 下拉刷新头部的接口
 */
public interface IRefreshHeader {
    //下拉刷新
    int STATE_NORMAL = 0;
    //释放刷新
    int STATE_RELEASE_TO_REFRESH = 1;
    //正在刷新
    int STATE_REFRESHING = 2;
    //刷新结束
    int STATE_DONE = 3;

    /**
     * header下拉
     */
    void onReset();

    /**
     * header释放刷新
     */
    void onPrepare();

    /**
     * header正在刷新
     */
    void onRefreshing();

    /**
     * 松开执行刷新
     */
    boolean onRelease();

    /**
     * header刷新完毕
     */
    void refreshComplete();

    View getHeaderView();

    /**
     * Called while the header is dragged, with the latest offSet and the running sumOffSet.
     */
    void onMove(float offSet, float sumOffSet);

    int getVisibleHeight();

    int getVisibleWidth();
}
