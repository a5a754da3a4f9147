/*
 * ListView adapter that shows one message per row, reading title and createDate from the held
 * list; setList swaps the whole list and asks the ListView to redraw.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.MyMessageListBean;

import java.util.List;

/**
 * 我的消息列表：每条显示标题和日期
 */
public class MyMessageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the caller's list reference rather than a copy, so changes the caller makes show up
     * only after a notifyDataSetChanged.
     */
    private List<MyMessageListBean> list;

    public MyMessageAdapter(Context mContext, List<MyMessageListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setList(List<MyMessageListBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated, and both text views are
        // rebound on every call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false);
        }
        MyMessageListBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_message_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_message_date)).setText(bean.getCreateDate());
        return view;
    }
}
