/*
 * Base RecyclerView adapter: each subclass gives one item layout id and binds items by position
 * from mDataList, while addAll and clear change that list and send the matching change
 * notification.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局和绑定方法，数据保存在mDataList中
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Shared with subclasses and returned as is by getDataList, so edits made there bypass the
     * notifications sent by addAll and clear.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the item view itself.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /**
     * 已加载的全部条目，与列表的位置一一对应
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void addAll(Collection<? extends T> list) {
        // Appending 3 items to a list of 5 records lastIndex 5 and notifies an insert of positions
        // 5 to 7; an empty collection makes addAll return false, so nothing is notified.
        int lastIndex = mDataList.size();
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
