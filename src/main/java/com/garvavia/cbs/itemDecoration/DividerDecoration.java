/*
 * Draws a horizontal line under list rows. getItemOffsets reserves mHeight pixels below each
 * qualifying row, and onDraw paints into exactly that space. Both ask hasDivider, so the rows that
 * get space and the rows that get a line always match. The Builder turns dimension and color
 * resources into pixels and a color before construction; any setter left uncalled leaves its value
 * at 0.
 */
package com.garvavia.cbs.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;

/**
 * 竖直列表的分割线：画在每个条目下方（最后一条除外），左右留出padding。
 * 被LRecyclerViewAdapter包装时，头部和底部不画。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int mHeight;
    private int mPadding;
    private Paint mPaint = new Paint();

    private DividerDecoration(int height, int padding, int color) {
        mHeight = height;
        mPadding = padding;
        mPaint.setColor(color);
    }

    /**
     * 是否为需要画分割线的条目：内部条目且不是最后一条
     */
    private boolean hasDivider(RecyclerView parent, View view) {
        // When the adapter is wrapped, positions are translated to the inner adapter. Positions
        // that getInnerPosition maps to NO_POSITION get no line, and neither does the last real
        // row. Example: with 5 inner items, rows 0 to 3 get a divider and row 4 does not.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        int count = adapter.getItemCount();
        if (adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter wrapAdapter = (LRecyclerViewAdapter) adapter;
            position = wrapAdapter.getInnerPosition(position);
            count = wrapAdapter.getInnerAdapter().getItemCount();
        }
        return position != RecyclerView.NO_POSITION && position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; the other sides stay 0.
        outRect.set(0, 0, 0, hasDivider(parent, view) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Each line spans the list's width minus the list's own padding and mPadding on each side.
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                // The line starts below the child's bottom margin, in the gap that getItemOffsets
                // left.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(left, top, right, top + mHeight, mPaint);
            }
        }
    }

    public static class Builder {
        private Context mContext;
        private int mHeight;
        private int mPadding;
        private int mColor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHeight(int heightRes) {
            mHeight = mContext.getResources().getDimensionPixelSize(heightRes);
            return this;
        }

        public Builder setPadding(int paddingRes) {
            mPadding = mContext.getResources().getDimensionPixelSize(paddingRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mPadding, mColor);
        }
    }
}
