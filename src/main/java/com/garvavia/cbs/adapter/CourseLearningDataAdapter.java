/*
 * Row adapter for ItemModel entries using the learning center course layout; onBindItemHolder
 * fetches the entry at the position but fills no view, so every row shows the layout unchanged.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;

import com.garvavia.cbs.R;

public class CourseLearningDataAdapter extends ListBaseAdapter<ItemModel> {

    public CourseLearningDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_learning_center_course1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final ItemModel item = mDataList.get(position);
    }
}
