/*
 * Extends SwipeRefreshLayout with load-more for its ListView child. On the first layout that finds
 * a ListView, it installs a scroll listener that calls the load-more listener when the last row
 * comes into view. setLoading adds or removes a "正在加载..." footer. Callers must call
 * setLoading(false) when loading ends, because no further load-more fires while the flag is set.
 */
package com.garvavia.cbs.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多：内部的ListView滑到最后一条时回调onLoadMore，
 * 加载期间在列表底部显示"正在加载..."，调用setLoading(false)后移除
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private ListView mListView;
    private TextView mFooterView;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is looked up until one is found; after that every layout returns early, so a
        // ListView added later is never wired.
        if (mListView != null) {
            return;
        }
        // 第0个子View是刷新时的圆形进度，列表在它之后
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                // This replaces any scroll listener that was set on the list beforehand.
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // 已经向下滑动过并且最后一条可见，不在刷新和加载中时加载更多
                        if (mOnLoadMoreListener != null && !isLoading && !isRefreshing() && firstVisibleItem > 0
                                && firstVisibleItem + visibleItemCount >= totalItemCount) {
                            // Example: with 20 items and rows 12–19 visible, 12 + 8 = 20 ≥ 20, so
                            // loading starts. The firstVisibleItem > 0 test stops a short list
                            // that fits on screen from loading straight away.
                            setLoading(true);
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                });
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Until the list is found only the flag changes, and no footer is added.
        if (mListView == null) {
            return;
        }
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, 24, 0, 24);
            mFooterView.setText("正在加载...");
        }
        if (loading) {
            mListView.addFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
