/*
 * Shows channel names from a TeachChannelBean in the pop text row layout and highlights one
 * selected row. currentItem holds that position: binding colors it with the select color and the
 * rest black. A click records the position, tells the registered listener and redraws all rows.
 * setData replaces the channels and the selection before one redraw, and getCurrentItem reports
 * the selection.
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

public class PopItemAdapter extends RecyclerView.Adapter<PopItemAdapter.CatalogViewHolder> {

    private Activity mContext;
    private TeachChannelBean mTeachChannelBean;
    /**
     * The selected position starts at the first row.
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

    public PopItemAdapter(Activity mContext, TeachChannelBean mTeachChannelBean) {
        this.mContext = mContext;
        this.mTeachChannelBean = mTeachChannelBean;
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_text, parent, false);
        CatalogViewHolder viewHolder = new CatalogViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(CatalogViewHolder holder, final int position) {
        // Reads the channel list without a null check; getItemCount returns zero when the bean or
        // its list is null, so no bind happens in that case.
        holder.mItemName.setText(mTeachChannelBean.getQcChannels().get(position).getName());
        if(currentItem == position){
            holder.mItemName.setTextColor(mContext.getResources().getColor(R.color.common_select_color));
        } else {
            holder.mItemName.setTextColor(Color.BLACK);
        }
        // The listener sees the position captured at bind time; every click redraws all rows, so
        // each row gets its current position again.
        holder.mItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with row 1 highlighted, tapping row 4 stores 4 and calls the
                // listener with 4. The redraw then paints row 4 in the select color and row 1
                // black.
                PopItemAdapter.this.currentItem = position;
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
     * Setting both values before one notify keeps the highlight in step with the new channel list.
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
