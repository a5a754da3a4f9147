/*
 * Draws group headers over a RecyclerView. getItemOffsets reserves room above the first item of
 * each group, and onDrawOver draws headers into that room, with the topmost visible group's header
 * pinned at the top. Headers come from StickyHeaderAdapter, are measured once, and are cached by
 * header id. Positions pass through getPosition so that header and footer rows added by
 * LRecyclerViewAdapter are not counted.
 */
package com.garvavia.cbs.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组悬停头部：每组第一条上方留出头部位置并画出头部，最上面一组的头部停在列表顶端，
 * 直到被下一组的头部顶上去。头部来自StickyHeaderAdapter，按getHeaderId分组。
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * One holder per header id; once cached, a header is reused without being bound again, and
     * this class never removes entries.
     */
    private Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();
    private StickyHeaderAdapter mAdapter;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 条目在StickyHeaderAdapter中的位置；被LRecyclerViewAdapter包装时除去头部和底部
     */
    private int getPosition(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // Only a real position is converted; NO_POSITION is passed back unchanged for callers to
        // skip.
        if (position != RecyclerView.NO_POSITION && parent.getAdapter() instanceof LRecyclerViewAdapter) {
            position = ((LRecyclerViewAdapter) parent.getAdapter()).getInnerPosition(position);
        }
        return position;
    }

    private boolean hasHeader(int position) {
        // An item starts a group when it is the first item or when its header id differs from the
        // item before it.
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // The width is fixed to the list width minus padding, and the height is unspecified so
            // the header takes its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // The header is never attached to a window, so it is laid out at 0,0 here and later
            // drawn by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderCache.put(key, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = getPosition(parent, view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            // Leaves a gap as tall as the header above the item so the drawn header does not cover
            // the item.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Stays true until the first child that has an adapter position; a child without one skips
        // the reset at the end of the loop.
        boolean first = true;
        long previousHeaderId = -1;
        for (int layoutPos = 0; layoutPos < parent.getChildCount(); layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int position = getPosition(parent, child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(position);
            // The first child always draws its group's header so it can stick; later children draw
            // only where a group starts, and the id check stops one header being drawn twice.
            if ((first || hasHeader(position)) && headerId != previousHeaderId) {
                previousHeaderId = headerId;
                View header = getHeader(parent, position);
                // The header's natural spot is directly above its item, in the gap left by
                // getItemOffsets.
                int top = (int) child.getY() - header.getHeight();
                if (first) {
                    // 悬停：停在顶端，下一组头部到来时被顶上去
                    top = Math.max(0, top);
                    // Example with 40 px headers: the first child at y -10 gives top -50, raised
                    // to 0. If the next group's item is at y 60, the offset is 60 - 40 - 40 = -20,
                    // so the pinned header moves up until its bottom meets the next header's top.
                    for (int i = layoutPos + 1; i < parent.getChildCount(); i++) {
                        View next = parent.getChildAt(i);
                        int nextPosition = getPosition(parent, next);
                        if (nextPosition != RecyclerView.NO_POSITION && mAdapter.getHeaderId(nextPosition) != headerId) {
                            int offset = (int) next.getY() - getHeader(parent, nextPosition).getHeight() - header.getHeight();
                            top = Math.min(top, offset);
                            break;
                        }
                    }
                }
                // Save and restore limit the translate to this header.
                canvas.save();
                canvas.translate(child.getLeft(), top);
                header.draw(canvas);
                canvas.restore();
            }
            first = false;
        }
    }
}
