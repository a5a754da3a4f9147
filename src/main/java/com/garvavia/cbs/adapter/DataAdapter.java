package com.garvavia.cbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows teaching items as a cover image with a title underneath.
 */
public class DataAdapter extends ListBaseAdapter<CommonBean.Page.TeachItemBean> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public DataAdapter(Context context) {
        super(context);
        // Unlike the course adapters, this one also caches bitmaps in memory, so rows scrolled
        // back into view skip the disk decode.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.replace)
                .showImageForEmptyUri(R.mipmap.replace)
                .showImageOnFail(R.mipmap.replace)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teach;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final CommonBean.Page.TeachItemBean item = mDataList.get(position);
        ImageView iv_teach_icon = (ImageView) holder.getView(R.id.iv_teach_icon);
        TextView tv_teach_name = (TextView) holder.getView(R.id.tv_teach_name);
        // The path is trimmed before it is appended to the picture domain, so surrounding
        // whitespace never ends up in the URL.
        imageLoader.displayImage(URLConstant.PIC_DOMAIN + item.getTitleImg().trim(), iv_teach_icon, options);
        tv_teach_name.setText(item.getTitle());
    }
}
