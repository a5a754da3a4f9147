/*
 * Supplies list rows for a list of teach items. Each row shows a title and a title image loaded
 * from the picture domain through the Universal Image Loader singleton. Rows are inflated once and
 * cached in a ViewHolder kept as the view's tag. Recycled rows only rebind data. The list is kept
 * by reference, and the image options are built once and shared by all rows.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeachBooksAdapter extends BaseAdapter {

    private Context mContext;

    private List<CommonBean.Page.TeachItemBean> mList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    public TeachBooksAdapter(Context context, List<CommonBean.Page.TeachItemBean> list) {
        mContext = context;
        mList = list;
        // Unlike the other adapters' options, this one caches images in memory as well as on disk.
        // The same placeholder is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.replace)
                .showImageForEmptyUri(R.mipmap.replace).showImageOnFail(R.mipmap.replace)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id identifies a slot, not an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is offered, attaching nothing to parent so the list
        // view can add the row itself.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teach,parent,false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_teach_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_teach_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The stored path is trimmed before being appended to the domain, so surrounding
        // whitespace in the data does not reach the URL.
        imageLoader.displayImage(URLConstant.PIC_DOMAIN+mList.get(position).getTitleImg().trim(), holder.image, options);
        holder.name.setText(mList.get(position).getTitle());

        return convertView;
    }

    /**
     * Holds the two looked-up views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView image;
        TextView name;
    }
}
