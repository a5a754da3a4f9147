/*
 * A pull-to-refresh header whose inner container height follows the finger: onMove adds each drag
 * offset to the visible height. The state switches between normal and release-to-refresh depending
 * on whether that height exceeds the full content height measured at construction. onRelease
 * either starts refreshing, pinning the height to that full height, or collapses back to zero, and
 * refreshComplete collapses and resets. mState and mMeasuredHeight are shared by these calls, and
 * the status text follows mState.
 */
package com.garvavia.cbs.recyclerview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.cbs.inter.IRefreshHeader;

/**
 * LRecyclerView的下拉刷新头部：高度随手指下拉变化，超过自身高度松开即刷新
 */
class RefreshHeader extends LinearLayout implements IRefreshHeader {
    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mStatusTextView;
    private int mState = STATE_NORMAL;
    private int mMeasuredHeight;

    RefreshHeader(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.BOTTOM);
        int padding = dp(12);
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        mContainer.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        mContainer.addView(mProgressBar, new LayoutParams(dp(20), dp(20)));
        mStatusTextView = new TextView(context);
        mStatusTextView.setPadding(dp(8), 0, 0, 0);
        mStatusTextView.setText("下拉刷新");
        mContainer.addView(mStatusTextView);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 先量出完整高度，再收起到0
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full height of the hint row. It is the threshold for releasing into a refresh and the
        // height held while refreshing.
        mMeasuredHeight = getMeasuredHeight();
        setVisibleHeight(0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    void setColors(int indicatorColor, int hintColor, int backgroundColor) {
        mProgressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        mStatusTextView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to 0, so dragging up past the top leaves the header
        // collapsed.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    @Override
    public void onReset() {
        mState = STATE_NORMAL;
        mProgressBar.setVisibility(View.GONE);
        mStatusTextView.setText("下拉刷新");
    }

    @Override
    public void onPrepare() {
        mState = STATE_RELEASE_TO_REFRESH;
        mStatusTextView.setText("释放立即刷新");
    }

    @Override
    public void onRefreshing() {
        mState = STATE_REFRESHING;
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusTextView.setText("正在刷新...");
        // Snaps to the full height, dropping any extra pull.
        setVisibleHeight(mMeasuredHeight);
    }

    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        // The comparison uses the numeric order of the state constants from the interface. Example
        // with a full height of 100: releasing at 130 while not refreshing starts a refresh and
        // returns true, and releasing at 80 collapses the header. Releasing while already
        // refreshing leaves the height unchanged and returns false.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            onRefreshing();
            isOnRefresh = true;
        } else if (mState != STATE_REFRESHING) {
            setVisibleHeight(0);
            onReset();
        }
        return isOnRefresh;
    }

    @Override
    public void refreshComplete() {
        setVisibleHeight(0);
        onReset();
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void onMove(float offSet, float sumOffSet) {
        // Movement is applied only when the header is already showing or the drag is downward, so
        // upward drags are ignored while the header is collapsed.
        if (getVisibleHeight() > 0 || offSet > 0) {
            // Example: a height of 40 with an offset of -60 gives -20, which is clamped to 0.
            setVisibleHeight((int) offSet + getVisibleHeight());
            // While refreshing, the state and text stay fixed and only the height moves.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    onPrepare();
                } else {
                    onReset();
                }
            }
        }
    }

    @Override
    public int getVisibleHeight() {
        // Reads the layout param height written by setVisibleHeight, not a measured height.
        return mContainer.getLayoutParams().height;
    }

    @Override
    public int getVisibleWidth() {
        return mContainer.getWidth();
    }
}
