/*
 * Fills course list rows from flat teaching entries: each row gets an image from the picture
 * domain plus the entry's title image path, and the title, text, author and school strings. The
 * constructor prepares one display options object and the shared ImageLoader, and onBindItemHolder
 * uses them for the entry at each position of mDataList in the layout from getLayoutId.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.CourseListBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseListAdapter extends ListBaseAdapter<CourseListBean.Page.TeachItemBean> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public CourseListAdapter(Context context) {
        super(context);
        // The replace placeholder appears while loading, for an empty URI and on failure; bitmaps
        // are kept on disk but not in memory and are decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.replace)
                .showImageForEmptyUri(R.mipmap.replace)
                .showImageOnFail(R.mipmap.replace)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_learning_center_course1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final CourseListBean.Page.TeachItemBean item = mDataList.get(position);
        ImageView iv_course_bg = (ImageView)holder.getView(R.id.iv_course_bg);
        TextView tv_course_name=(TextView)holder.getView(R.id.tv_course_name);
        TextView tv_course_content=(TextView)holder.getView(R.id.tv_course_content);
        TextView tv_teacher_name=(TextView)holder.getView(R.id.tv_teacher_name);
        TextView tv_public_time=(TextView)holder.getView(R.id.tv_public_time);

        // Only a null entry takes the blank branch; the fields are read straight from the entry
        // with no nested object.
        if (null != item){
            imageLoader.displayImage(URLConstant.PIC_DOMAIN + item.getTitleImg(), iv_course_bg, options);
            tv_course_name.setText((null == item.getTitle() ? "暂无" : item.getTitle()));
            tv_course_content.setText((null == item.getTxt() ? "暂无" : item.getTxt()));
            tv_teacher_name.setText((null == item.getAuthor() ? "暂无" : item.getAuthor()));
            // Fallbacks differ by field. For example, an entry with a null author and a null
            // school shows the fixed placeholder text as teacher name and spaces as the school
            // line.
            tv_public_time.setText((null == item.getAuthorSchool() ? "  " : item.getAuthorSchool()));
        }else {
            tv_course_name.setText("  ");
            tv_course_content.setText("  ");
            tv_teacher_name.setText("  ");
            tv_public_time.setText("   ");
            // Only the background is set here; no image load runs for a null entry.
            iv_course_bg.setBackgroundResource(R.mipmap.replace);
        }
    }
}
