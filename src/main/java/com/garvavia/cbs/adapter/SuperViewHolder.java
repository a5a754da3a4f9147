/*
 * ViewHolder that caches views by id after the first findViewById lookup, so a repeated getView
 * call skips searching the item tree.
 */
package com.garvavia.cbs.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder，按id缓存条目里查找过的控件
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A lookup that returns null stores null; SparseArray.get then returns null again, so that
        // id is looked up on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
