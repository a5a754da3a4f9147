/*
 * Binds search result items from the shared ListBaseAdapter data list into rows of a fixed layout.
 * For each item it picks one of two image views and loads the title image from the picture domain
 * through the Universal Image Loader singleton. It then fills the title, short title and author
 * texts. Display options are built once in the constructor and shared by every row.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchAdapter extends ListBaseAdapter<CommonBean.Page.TeachItemBean>{

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public SearchAdapter(Context context) {
		super(context);
		// The same placeholder covers loading, empty URI and failed loads; images are cached on
		// disk but not in memory, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.replace)
		.showImageForEmptyUri(R.mipmap.replace).showImageOnFail(R.mipmap.replace)
		.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int position) {
		CommonBean.Page.TeachItemBean bean = mDataList.get(position);

		String type = bean.getCurriculum();
		ImageView img_jiaocai = (ImageView) holder.getView(R.id.img_jiaocai);
		ImageView img_kecheng = (ImageView) holder.getView(R.id.img_kecheng);
		// A non-empty curriculum value shows the second image view and hides the first, while null
		// or empty does the reverse. Both branches set both visibilities explicitly because a held
		// row may still carry the state of an earlier item.
		if(type!=null && type!="" && type.length()>0){
			img_jiaocai.setVisibility(View.GONE);
			img_kecheng.setVisibility(View.VISIBLE);
			// The URL is the domain constant followed by the title image path; a null path would
			// be appended as the text "null".
			imageLoader.displayImage(URLConstant.PIC_DOMAIN+bean.getTitleImg(), img_kecheng, options);
		}else{
			img_jiaocai.setVisibility(View.VISIBLE);
			img_kecheng.setVisibility(View.GONE);
			imageLoader.displayImage(URLConstant.PIC_DOMAIN+bean.getTitleImg(), img_jiaocai, options);
		}

		TextView tv_title = (TextView) holder.getView(R.id.tv_title);
		TextView tv_discribe = (TextView) holder.getView(R.id.tv_discribe);
		TextView tv_author = (TextView) holder.getView(R.id.tv_author);
		tv_title.setText(bean.getTitle());
		tv_discribe.setText(bean.getShortTitle());
		tv_author.setText(bean.getAuthor());
	}

	@Override
	public int getLayoutId() {
		return R.layout.search_item;
	}

}
