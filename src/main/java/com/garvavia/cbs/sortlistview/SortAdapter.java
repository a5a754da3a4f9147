/*
 * BaseAdapter over a list of SortModel rows using the item_school layout. It expects the list to
 * be sorted so that items with the same letter sit together. Each row shows its name, and the
 * section letter appears only above the first row of that letter, found by getPositionForSection.
 * The adapter keeps the list it is given, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.garvavia.cbs.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvavia.cbs.R;

import java.util.List;

/**
 * 学校列表的适配器：每组的第一项上方显示该组的首字母
 */
public class SortAdapter extends BaseAdapter {
    private final List<SortModel> list;
    private final Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled views are reused. The letter header's visibility is set in both branches below,
        // so a reused view never keeps an old header.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_school, parent, false);
        }
        SortModel model = list.get(position);
        TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
        // 该项是本组第一项时显示首字母
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(model.getSortLetters());
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.title)).setText(model.getName());
        return view;
    }

    /**
     * 首字母为section的第一项的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // This is a linear scan on every call, so getView costs O(n) per row. The stored letter is
        // uppercased before matching, so section must be an uppercase character code such as 'B'.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
