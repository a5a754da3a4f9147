/*
 * Shows a fixed list of fifty rows under sticky section headers. Each row is inflated from the
 * course sub layout and labelled with fixed text plus its position. It implements
 * StickyHeaderAdapter by giving each position a header id and supplying header holders. The header
 * id is bound as the header's number, so headers and rows both come only from the position.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavia.cbs.R;

public class CourseStickyAdapter extends RecyclerView.Adapter<CourseStickyAdapter.ViewHolder> implements StickyHeaderAdapter<CourseStickyAdapter.HeaderHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    public CourseStickyAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_course_sub, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_sub_name.setText("课程简介一啊哟"+position);
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups positions in blocks of seven. For example, positions 0 to 6 give
        // id 0, 7 to 13 give id 1, and position 49 gives id 7, so fifty rows span ids 0 to 7.
        return position / 7;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_course_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // The header shows the id computed for the position, for example "3" for position 23.
        holder.header_num.setText("" + getHeaderId(position));
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data.
        return 50;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_sub_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_sub_name = (TextView) itemView.findViewById(R.id.tv_sub_name);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header_num, tv_header_name;

        public HeaderHolder(View itemView) {
            super(itemView);
            header_num = (TextView) itemView.findViewById(R.id.tv_item_num);
            tv_header_name = (TextView) itemView.findViewById(R.id.tv_header_name);
        }
    }
}
