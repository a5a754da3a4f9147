/*
 * Supplies list rows for a list of attachment beans, each showing the attachment name and, for
 * types "1" to "3", a matching icon. A row is inflated once from a fixed layout and its two views
 * are cached in a ViewHolder kept as the view's tag. Recycled rows reuse that holder. The caller's
 * list is kept by reference, so the count and rows reflect its contents whenever the list view
 * asks.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.QcContentAttachmentBean;
import com.garvavia.cbs.utils.BitmapUtils;

import java.util.List;

public class QcContentAttachmentAdapter extends BaseAdapter {

    private Context mContext;

    private List<QcContentAttachmentBean> mChildList;

    public QcContentAttachmentAdapter(Context context, List<QcContentAttachmentBean> list) {
        mContext = context;
        mChildList = list;
    }

    @Override
    public int getCount() {
        return mChildList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available; inflating with parent and false
        // takes layout params from the parent without attaching the row yet.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classstudysecond_item,parent,false);
            holder.tv_discribe = (TextView) convertView.findViewById(R.id.tv_discribe);
            holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_discribe.setText(mChildList.get(position).getAttachmentName());

        // Only types "1", "2" and "3" set a bitmap; any other value sets none here, leaving
        // whatever the reused image view already shows.
        String type = mChildList.get(position).getAttachmentType();
        if (type.equals("1")) {
            holder.img_type.setImageBitmap(BitmapUtils.readBitMap(mContext,R.mipmap.img_jiaocai));
        } else if(type.equals("2")){
            holder.img_type.setImageBitmap(BitmapUtils.readBitMap(mContext,R.mipmap.img_lianxi));
        } else if(type.equals("3")){
            holder.img_type.setImageBitmap(BitmapUtils.readBitMap(mContext,R.mipmap.img_ziyuan));
        }

        return convertView;
    }

    /**
     * Per-row cache of looked-up views, stored as the row's tag so findViewById runs only when a
     * row is first inflated.
     */
    class ViewHolder {
        TextView tv_discribe;
        ImageView img_type;
    }
}
