/*
 * Row adapter for ItemModel entries using the detail course layout; onBindItemHolder reads the
 * entry at the position but sets no view, so rows keep the layout's own content.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;

import com.garvavia.cbs.R;

public class CourseDetialDataAdapter extends ListBaseAdapter<ItemModel> {

    public CourseDetialDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_detial_course;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final ItemModel item = mDataList.get(position);
    }
}
