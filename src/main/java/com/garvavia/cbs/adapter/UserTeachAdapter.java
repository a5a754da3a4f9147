/*
 * Binds a user's teach items from the shared ListBaseAdapter data list into rows, loading each
 * content title image from the picture domain and showing the content title. Display options are
 * built once and used by every row, and images come from the Universal Image Loader singleton.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.UserTeachBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserTeachAdapter extends ListBaseAdapter<UserTeachBean.Page.UserTeachSubBean>{

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public UserTeachAdapter(Context context) {
        super(context);
        // Placeholder for loading, empty URI and failure alike; disk cache only, RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.replace)
                .showImageForEmptyUri(R.mipmap.replace).showImageOnFail(R.mipmap.replace)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        UserTeachBean.Page.UserTeachSubBean bean = mDataList.get(position);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_teach_icon);
        TextView textView = (TextView) holder.getView(R.id.tv_teach_name);
        imageLoader.displayImage(URLConstant.PIC_DOMAIN+bean.getContentTitleImg(),imageView,options);
        textView.setText(bean.getContentTitle());
    }

    @Override
    public int getLayoutId() {
        // Uses the same item_teach layout as TeachBooksAdapter, so both depend on the ids
        // iv_teach_icon and tv_teach_name.
        return R.layout.item_teach;
    }
}
