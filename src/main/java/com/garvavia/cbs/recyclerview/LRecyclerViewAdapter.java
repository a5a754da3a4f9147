/*
 * Wraps another RecyclerView adapter so the list shows, in order, an optional refresh header view,
 * any added header views, the inner adapter's items and an optional footer view. getInnerOffset
 * and getInnerPosition convert between outer and inner positions. View types, binding, click
 * positions, grid span sizes and the forwarded change notifications all go through these two
 * methods. Header and footer views are supplied as ready-made views and wrapped in empty
 * ViewHolders; only inner items are bound and made clickable.
 */
package com.garvavia.cbs.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvavia.cbs.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装内部适配器：依次为下拉刷新头部、addHeaderView加入的头部、内部条目、加载更多底部。
 * 条目点击回调的是内部适配器中的位置。
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types for the fixed views. Added headers get HEADER_INIT_INDEX plus their index, so the
     * inner adapter's own view types must stay out of this range or its items would be taken for a
     * header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER_VIEW = 10001;
    private static final int HEADER_INIT_INDEX = 10002;

    private RecyclerView.Adapter mInnerAdapter;
    private View mRefreshHeader;
    private View mFooterView;
    private List<View> mHeaderViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // 内部适配器自己的notify也要反映到外层
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions are shifted by the current header count. For example, with a
                // refresh header and two added headers, inner item 0 becomes outer position 3.
                notifyItemRangeChanged(positionStart + getInnerOffset(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getInnerOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getInnerOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change rather than translated position by
                // position.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * No notification is sent, so set this before the list is shown; the item count and every
     * position depend on it.
     */
    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * Each added header gets a view type from its index, and headers are only ever appended here.
     * The whole list is then refreshed because every later position shifts by one.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    /**
     * 内部第一个条目在外层的位置
     */
    int getInnerOffset() {
        return (mRefreshHeader == null ? 0 : 1) + mHeaderViews.size();
    }

    /**
     * 外层位置对应的内部位置，头部和底部返回-1
     */
    public int getInnerPosition(int position) {
        // Example: a refresh header plus one added header gives an offset of 2. With 5 inner
        // items, outer positions 2 to 6 map to 0 to 4, while 0, 1 and 7 give NO_POSITION.
        int inner = position - getInnerOffset();
        return inner >= 0 && inner < mInnerAdapter.getItemCount() ? inner : RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        // When a footer is set it always takes the last position.
        return getInnerOffset() + mInnerAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Inner items are checked first, so any position left over is the refresh header, an added
        // header or the footer.
        int inner = getInnerPosition(position);
        if (inner != RecyclerView.NO_POSITION) {
            return mInnerAdapter.getItemViewType(inner);
        }
        if (mRefreshHeader != null && position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        if (position < getInnerOffset()) {
            // Added header i gets HEADER_INIT_INDEX + i. The refresh header's slot is subtracted
            // so that the first added header is i = 0 whether or not a refresh header exists.
            return HEADER_INIT_INDEX + position - (mRefreshHeader == null ? 0 : 1);
        }
        return TYPE_FOOTER_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_REFRESH_HEADER) {
            view = mRefreshHeader;
        } else if (viewType == TYPE_FOOTER_VIEW) {
            view = mFooterView;
        } else if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + mHeaderViews.size()) {
            view = mHeaderViews.get(viewType - HEADER_INIT_INDEX);
        } else {
            // Any other view type belongs to the inner adapter.
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        // An empty anonymous ViewHolder just carries the existing view; nothing is bound to it
        // later.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int inner = getInnerPosition(position);
        // Header and footer holders are not bound.
        if (inner == RecyclerView.NO_POSITION) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, inner);
        // The listener is set after the inner adapter binds, so it replaces any click listener the
        // inner adapter put on itemView.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time so it stays correct after inserts or
                // removals. A holder that has left the adapter yields NO_POSITION, which maps to
                // NO_POSITION here, and no callback fires.
                int pos = getInnerPosition(holder.getAdapterPosition());
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // 头部和底部在网格中占满一行
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and the footer span every column and each inner item takes one
                    // column. This replaces any span lookup set on the manager before.
                    return getInnerPosition(position) == RecyclerView.NO_POSITION ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
