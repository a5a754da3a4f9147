/*
 * Shows a channel list from a TeachChannelBean and marks one row as selected. currentItem holds
 * the selected position: onBindViewHolder paints that row's name in the select color and the
 * others black. A click stores the new position, tells the registered listener and redraws every
 * row. setData swaps the channels and the selection together, and getCurrentItem reports the
 * selection.
 */
package com.garvavia.cbs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.TeachChannelBean;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CatalogViewHolder> {

    private Activity mContext;
    private TeachChannelBean mTeachChannelBean;
    /**
     * Position of the highlighted row; it starts at the first row.
     */
    private int currentItem = 0;
    /**
     * Holds only the most recently inflated row.
     */
    private View view;

    public interface OnItemSelcetedListener {
        public void onItemClick(View view, int postion);
    }

    private OnItemSelcetedListener mOnItemClickListener = null;

    public ItemAdapter(Activity mContext, TeachChannelBean mTeachChannelBean) {
        this.mContext = mContext;
        this.mTeachChannelBean = mTeachChannelBean;
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        CatalogViewHolder viewHolder = new CatalogViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(CatalogViewHolder holder, final int position) {
        // Needs the bean and its channel list to be non-null; getItemCount returns zero when
        // either is null, so this bind never runs for such a bean.
        holder.mItemName.setText(mTeachChannelBean.getQcChannels().get(position).getName());
        if(currentItem == position){
            holder.mItemName.setTextColor(mContext.getResources().getColor(R.color.common_select_color));
        } else {
            holder.mItemName.setTextColor(Color.BLACK);
        }
        // position is captured when the row is bound; the full redraw after each click rebinds
        // every row with its current position.
        holder.mItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with row 0 selected, tapping row 3 sets currentItem to 3 and calls
                // the listener with 3. notifyDataSetChanged then repaints row 3 in the select
                // color and row 0 in black.
                ItemAdapter.this.currentItem = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mTeachChannelBean == null || mTeachChannelBean.getQcChannels() == null ? 0 : mTeachChannelBean.getQcChannels().size());
    }

    public void setOnItemSelcetedListener(OnItemSelcetedListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {

        public TextView mItemName;

        public CatalogViewHolder(View view) {
            super(view);
            mItemName = (TextView) view.findViewById(R.id.info_text);
        }
    }

    /**
     * The bean and the selection are replaced together before one full redraw, so the highlight is
     * based on the new channel list.
     */
    public void setData(TeachChannelBean mTeachChannelBean, int currentItem){
        this.mTeachChannelBean = mTeachChannelBean;
        this.currentItem = currentItem;
        notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
