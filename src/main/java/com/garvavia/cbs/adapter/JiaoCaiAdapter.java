/*
 * ListView adapter for teaching entries that shows each entry's image and title in the teach row
 * layout. getView inflates a row only when no recycled view is given, and keeps its two views in a
 * holder stored as the view's tag, so recycled rows skip the lookups. Images load through the
 * shared ImageLoader with its default options.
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
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.constants.URLConstant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JiaoCaiAdapter extends BaseAdapter{
	Context mContext;
	/**
	 * Read by every count and item call, so it must be non-null.
	 */
	List<CommonBean.Page.TeachItemBean> mList;

	public JiaoCaiAdapter(Context mContext,List<CommonBean.Page.TeachItemBean> list){
		this.mContext=mContext;
		this.mList=list;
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (null==convertView){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_teach,parent,false);
			holer=new ViewHoler();
			holer.image= (ImageView) convertView.findViewById(R.id.iv_teach_icon);
			holer.name= (TextView) convertView.findViewById(R.id.tv_teach_name);
			// The holder is stored on the new row so that a later getView with this row as
			// convertView can retrieve it.
			convertView.setTag(holer);
		}
		else {
			holer= (ViewHoler) convertView.getTag();
		}
		// Prints the full URL, built from the trimmed image path, to standard output.
		System.out.println("ssssssssssssssssssssssssss"+ URLConstant.PIC_DOMAIN + mList.get(position).getTitleImg().trim()+"\r\n");
		ImageLoader.getInstance().displayImage(URLConstant.PIC_DOMAIN+mList.get(position).getTitleImg(),holer.image);
		holer.name.setText(mList.get(position).getTitle());
		return convertView;
	}

	class ViewHoler {
		ImageView image;
		TextView name;

	}

}
