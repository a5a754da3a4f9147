/*
 * A footer view built in code from a small progress bar and a hint text. It switches between
 * hidden, loading, no-more and network-error displays as the ILoadMoreFooter callbacks or
 * onNetWorkError are called. It starts hidden because the constructor ends with onReset. Colors
 * and the three hint texts can be changed after construction, and new hints appear on the next
 * state call.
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

import com.garvavia.cbs.inter.ILoadMoreFooter;

/**
 * LRecyclerView的加载更多底部：加载中、没有更多、网络异常三种提示，平时隐藏
 */
class LoadMoreFooter extends LinearLayout implements ILoadMoreFooter {
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    private String noNetWorkHint = "网络不给力";

    LoadMoreFooter(Context context) {
        super(context);
        // RecyclerView layout params let the view be added directly as a full-width list item.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(dp(20), dp(20)));
        mTextView = new TextView(context);
        mTextView.setPadding(dp(8), 0, 0, 0);
        addView(mTextView);
        onReset();
    }

    /**
     * Converts dp to pixels using the display density, truncating the result. For example, 12 dp
     * at density 2.0 gives 24 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    void setColors(int indicatorColor, int hintColor, int backgroundColor) {
        // SRC_IN keeps the indicator's shape and replaces its color.
        mProgressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        mTextView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }

    void setHints(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        noNetWorkHint = noNetWork;
    }

    void onNetWorkError() {
        setVisibility(View.VISIBLE);
        // The spinner is hidden for the final states and shown again only by onLoading.
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText(noNetWorkHint);
    }

    @Override
    public void onReset() {
        // Only visibility changes here; the text and spinner keep their last state until the next
        // display call.
        setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setText(loadingHint);
    }

    @Override
    public void onComplete() {
        // Finishing a load just hides the footer.
        onReset();
    }

    @Override
    public void onNoMore() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText(noMoreHint);
    }

    @Override
    public View getFootView() {
        return this;
    }
}
