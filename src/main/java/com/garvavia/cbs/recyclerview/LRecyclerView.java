/*
 * Adds pull-to-refresh and load-more to a RecyclerView whose adapter is an LRecyclerViewAdapter,
 * and places its own refresh header and load-more footer into that adapter. Touch handling moves
 * the header and starts a refresh on release, scroll handling starts a load-more near the end, and
 * the owner ends either state with refreshComplete or setNoMore. Three flags decide what may
 * start: mRefreshing blocks pulls and loads, mLoadingData blocks a second load or retry, and
 * mNoMore blocks loads until the next refresh or setNoMore(false).
 */
package com.garvavia.cbs.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvavia.cbs.inter.OnLoadMoreListener;
import com.garvavia.cbs.inter.OnNetWorkErrorListener;
import com.garvavia.cbs.inter.OnRefreshListener;

/**
 * 支持下拉刷新和上拉加载更多的RecyclerView，需配合LRecyclerViewAdapter使用。
 * 下拉超过头部高度松开触发onRefresh，向上滑到最后一条触发onLoadMore，
 * 数据回来后调用refreshComplete结束刷新或加载状态。
 */
public class LRecyclerView extends RecyclerView {
    /**
     * Finger movement is divided by this, so a 100 px drag moves the header 50 px.
     */
    private static final float DRAG_RATE = 2.0f;

    private RefreshHeader mRefreshHeader;
    private LoadMoreFooter mLoadMoreFooter;
    private LRecyclerViewAdapter mWrapAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnNetWorkErrorListener mNetWorkErrorListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingData = false;
    private boolean mNoMore = false;
    /**
     * -1 means there is no reference position yet; the next event sets one.
     */
    private float mLastY = -1;
    private float mSumOffSet;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new RefreshHeader(context);
        mLoadMoreFooter = new LoadMoreFooter(context);
        mLoadMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网络异常时点击底部重试
                if (mNetWorkErrorListener != null && !mLoadingData) {
                    // Marked as loading first, so further taps do nothing until the load ends.
                    mLoadingData = true;
                    mLoadMoreFooter.onLoading();
                    mNetWorkErrorListener.reload();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Other adapters get no header or footer.
        if (adapter instanceof LRecyclerViewAdapter) {
            mWrapAdapter = (LRecyclerViewAdapter) adapter;
            mWrapAdapter.setRefreshHeader(mRefreshHeader.getHeaderView());
            mWrapAdapter.setFooterView(mLoadMoreFooter.getFootView());
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * 底部显示网络异常提示，点击后由listener重新加载
     */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        mNetWorkErrorListener = listener;
        // Clears the loading flag so that a footer tap can start a reload, and shows the error
        // state at once.
        mLoadingData = false;
        mLoadMoreFooter.onNetWorkError();
    }

    /**
     * 三个参数均为颜色资源id：指示器、提示文字、背景
     */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mRefreshHeader.setColors(color(indicatorColor), color(hintColor), color(backgroundColor));
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mLoadMoreFooter.setColors(color(indicatorColor), color(hintColor), color(backgroundColor));
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadMoreFooter.setHints(loading, noMore, noNetWork);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * 显示刷新头部并回调onRefresh
     */
    public void refresh() {
        // Scrolls to the top first so the header is in view.
        scrollToPosition(0);
        mRefreshHeader.onRefreshing();
        startRefresh();
    }

    private void startRefresh() {
        // Resets every flag and the footer, so load-more works again after a refresh even if
        // setNoMore(true) was called.
        mRefreshing = true;
        mLoadingData = false;
        mNoMore = false;
        mLoadMoreFooter.onReset();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 一页数据加载完成，结束刷新或加载更多状态
     */
    public void refreshComplete(int pageSize) {
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.refreshComplete();
        }
        if (mLoadingData) {
            mLoadingData = false;
            // The footer keeps its no-more state if setNoMore(true) came first.
            if (!mNoMore) {
                mLoadMoreFooter.onComplete();
            }
        }
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        if (mNoMore) {
            mLoadMoreFooter.onNoMore();
        } else {
            mLoadMoreFooter.onComplete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Sets a reference when none exists, so the first move never measures from -1.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                mSumOffSet = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = (e.getRawY() - mLastY) / DRAG_RATE;
                mLastY = e.getRawY();
                mSumOffSet += deltaY;
                if (canPull()) {
                    mRefreshHeader.onMove(deltaY, mSumOffSet);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // Skips super so the list itself does not scroll while the header is being
                        // pulled.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the pull, and onRelease decides whether the
                // header was pulled far enough to refresh.
                mLastY = -1;
                if (canPull() && mRefreshHeader.onRelease()) {
                    startRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 列表在顶部（刷新头部已布局）且不在刷新中才能下拉
     */
    private boolean canPull() {
        // The header has a parent only while it is laid out, which is when the list is at its top.
        return mPullRefreshEnabled && mWrapAdapter != null && !mRefreshing
                && mRefreshHeader.getHeaderView().getParent() != null;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only a downward scroll while nothing is in progress can trigger a load; the flags block
        // a second request until refreshComplete or setNoMore.
        if (dy <= 0 || mLoadMoreListener == null || mWrapAdapter == null
                || mRefreshing || mLoadingData || mNoMore) {
            return;
        }
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // Example: a header, 10 items and a footer make 12 positions, so the load starts once
        // position 10, the last item, is visible.
        int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // 最后一条内部条目（底部之前）已经可见
        if (lastVisibleItemPosition >= mWrapAdapter.getItemCount() - 2) {
            mLoadingData = true;
            mLoadMoreFooter.onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }
}
