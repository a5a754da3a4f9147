/*
 * Shows search results in a ListView, one row per ReadBean, displaying the bean's text. setData
 * replaces the held list and asks the list to redraw. getCount and getView then read from that
 * copy, and getView reuses recycled rows through a ViewHolder stored as the view's tag.
 */
package com.ixleria.android.ixvonia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.klibrary.ui.android.R;
import com.ixvonia.util.ReadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Title：自定义搜索界面适配器类 </p>
 */
public class SeacherAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    ViewHolder viewHolder;
    List<ReadBean> mSeacherContentList = new ArrayList<>();

    public SeacherAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新数据
     *
     * @param mSeacherList
     */

    public void setData(List<ReadBean> mSeacherList) {
        // Copies the entries instead of keeping the caller's list, so a caller that later clears
        // or refills its own list does not change the rows until setData is called again.
        mSeacherContentList.clear();
        mSeacherContentList.addAll(mSeacherList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSeacherContentList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.seacher_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.seacher_item_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ReadBean mSea = mSeacherContentList.get(i);
        // Concatenating with an empty string passes a String to setText; a null text would show as
        // "null".
        viewHolder.textView.setText(mSea.getText() + "");
        return view;
    }

    class ViewHolder {    //内部类优化 加速适配器显示
        TextView textView;
    }

}
