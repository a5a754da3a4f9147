/*
 * Fills rows of a user course list: each row shows a cover image, loaded from the picture domain
 * by the entry's title image path, plus the title, text, author and school of the entry's nested
 * content. The constructor builds one set of display options and takes the shared ImageLoader, and
 * every bind reuses both. onBindItemHolder reads mDataList at the given position and fills the
 * five views in the layout named by getLayoutId.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.UserCourseBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseDataAdapter extends ListBaseAdapter<UserCourseBean.Page.UserCourseSubBean> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public CourseDataAdapter(Context context) {
        super(context);
        // The replace placeholder shows while loading, for an empty URI and on failure. Images are
        // cached on disk but not in memory, and RGB_565 decodes at two bytes per pixel instead of
        // four.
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
        final UserCourseBean.Page.UserCourseSubBean item = mDataList.get(position);
        ImageView iv_course_bg = (ImageView) holder.getView(R.id.iv_course_bg);
        TextView tv_course_name = (TextView) holder.getView(R.id.tv_course_name);
        TextView tv_course_content = (TextView) holder.getView(R.id.tv_course_content);
        TextView tv_teacher_name = (TextView) holder.getView(R.id.tv_teacher_name);
        TextView tv_public_time = (TextView) holder.getView(R.id.tv_public_time);

        // Both the entry and its content object must be non-null before any getter is called;
        // otherwise the row gets the placeholder background and blank text.
        if (null != item && null != item.getQcContent()) {
            // A null image path turns into the text "null" through string concatenation, so the
            // request is not an empty URI; if it fails to load, the fail placeholder shows.
            imageLoader.displayImage(URLConstant.PIC_DOMAIN + item.getQcContent().getTitleImg(), iv_course_bg, options);
            tv_course_name.setText((null == item.getQcContent().getTitle() ? "暂无" : item.getQcContent().getTitle()));
            tv_course_content.setText((null == item.getQcContent().getTxt() ? "暂无" : item.getQcContent().getTxt()));
            tv_teacher_name.setText((null == item.getQcContent().getAuthor() ? "暂无" : item.getQcContent().getAuthor()));
            // A missing school shows spaces, while a missing title, text or author shows the fixed
            // placeholder text.
            tv_public_time.setText((null == item.getQcContent().getAuthorSchool() ? "  " : item.getQcContent().getAuthorSchool()));
        } else {
            iv_course_bg.setBackgroundResource(R.mipmap.replace);
            tv_course_name.setText("  ");
            tv_course_content.setText("  ");
            tv_teacher_name.setText("  ");
            tv_public_time.setText("   ");
        }
    }
}
