/*
 * Row adapter for ItemModel entries that shows each entry's title in the info_text view of the
 * item_text layout, for the entry at each position of mDataList.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garvavia.cbs.R;

public class ItemDataAdapter extends ListBaseAdapter<ItemModel> {

    public ItemDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final ItemModel item = mDataList.get(position);
        TextView info_text = (TextView)holder.getView(R.id.info_text);
        info_text.setText(item.title);
    }
}
