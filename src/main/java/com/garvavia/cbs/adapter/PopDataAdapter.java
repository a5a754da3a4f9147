/*
 * Row adapter for teaching entries that shows only each entry's title in the info_text view of the
 * item_text layout, taken from mDataList at the bound position.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.CommonBean;

public class PopDataAdapter extends ListBaseAdapter<CommonBean.Page.TeachItemBean> {

    public PopDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        CommonBean.Page.TeachItemBean itemBean = mDataList.get(position);
        TextView info_text = (TextView)holder.getView(R.id.info_text);
        info_text.setText(itemBean.getTitle());
    }
}
