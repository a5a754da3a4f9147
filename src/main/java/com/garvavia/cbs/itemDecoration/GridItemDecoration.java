/*
 * Spaces out grid cells and paints the spacing. getItemOffsets splits the horizontal gap among the
 * cells of a row, using each cell's span index and size, and adds mVertical below every cell.
 * onDraw fills each item's left, right and bottom offset areas with the paint color. Offsets are
 * only applied under a GridLayoutManager. Positions that the wrapping adapter does not map to an
 * inner item get no offset and no drawing.
 */
package com.garvavia.cbs.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;

/**
 * 网格列表的间隔：列之间horizontal、每行下方vertical，间隔用color填充。
 * 被LRecyclerViewAdapter包装时，头部和底部不留间隔。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mHorizontal;
    private int mVertical;
    private Paint mPaint = new Paint();
    private Rect mBounds = new Rect();

    private GridItemDecoration(int horizontal, int vertical, int color) {
        mHorizontal = horizontal;
        mVertical = vertical;
        mPaint.setColor(color);
    }

    /**
     * Adapts the GridLayoutManager's span lookup to SpanLookup. For any other layout manager it
     * returns null, so no offsets are applied.
     */
    private SpanLookup getSpanLookup(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return null;
        }
        final GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        return new SpanLookup() {
            @Override
            public int getSpanSize(int position) {
                return manager.getSpanSizeLookup().getSpanSize(position);
            }

            @Override
            public int getSpanCount() {
                return manager.getSpanCount();
            }

            @Override
            public int getSpanIndex(int position) {
                return manager.getSpanSizeLookup().getSpanIndex(position, manager.getSpanCount());
            }
        };
    }

    private boolean isItem(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Without the wrapping adapter, any valid position counts as an item. With it, only
        // positions that getInnerPosition maps to something other than NO_POSITION count.
        return !(parent.getAdapter() instanceof LRecyclerViewAdapter)
                || ((LRecyclerViewAdapter) parent.getAdapter()).getInnerPosition(position) != RecyclerView.NO_POSITION;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        SpanLookup spanLookup = getSpanLookup(parent);
        if (spanLookup == null || !isItem(parent, position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = spanLookup.getSpanCount();
        int spanIndex = spanLookup.getSpanIndex(position);
        int spanSize = spanLookup.getSpanSize(position);
        // 每列分到的左右间隔之和相同，列宽保持一致
        int left = spanIndex * mHorizontal / spanCount;
        int right = mHorizontal - (spanIndex + spanSize) * mHorizontal / spanCount;
        // Every cell, including those in the last row, gets mVertical below it.
        outRect.set(left, 0, right, mVertical);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isItem(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            // The decorated bounds include the offsets, so the three rectangles are the left gap,
            // the right gap, and the strip below the child across the full decorated width.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            c.drawRect(mBounds.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), mBounds.right, child.getBottom(), mPaint);
            c.drawRect(mBounds.left, child.getBottom(), mBounds.right, mBounds.bottom, mPaint);
        }
    }

    public static class Builder {
        private Context mContext;
        private int mHorizontal;
        private int mVertical;
        private int mColor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHorizontal(int horizontalRes) {
            mHorizontal = mContext.getResources().getDimensionPixelSize(horizontalRes);
            return this;
        }

        public Builder setVertical(int verticalRes) {
            mVertical = mContext.getResources().getDimensionPixelSize(verticalRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(mHorizontal, mVertical, mColor);
        }
    }
}
