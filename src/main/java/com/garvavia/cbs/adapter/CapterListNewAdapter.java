/*
 * Binds the same chapter tree as a recycler-style list through ListBaseAdapter, using the
 * capterlist_item layout. setData supplies the entries, the id-to-children map and the ids sent to
 * ReadBookActivity. It must run before any item is bound, because onBindItemHolder reads mList and
 * mMap. Tapping the icon toggles the entry, and addView fills or clears its nested rows, recursing
 * for deeper levels. Only a tap on the chapter name opens the reader.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.ReadBookActivity;
import com.garvavia.cbs.bean.CapterListBean;
import com.garvavia.cbs.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapterListNewAdapter extends ListBaseAdapter<CapterListBean> {
	/**
	 * Kept here and never passed to the base class; setData is the only place it is set.
	 */
	private List<CapterListBean> mList;
	private Context mContext;
	/**
	 * Keyed by entry id, with each value being that entry's child list. setData replaces this
	 * empty map.
	 */
	private Map<String, List<CapterListBean>> mMap = new HashMap<String, List<CapterListBean>>();
	private String mBookid, mContentId;

	public CapterListNewAdapter(Context context) {
		super(context);
		mContext  = context;
	}

	/**
	 * Stores references only, so edits to the list or map made after this call show up on the next
	 * bind.
	 */
	public void setData(List<CapterListBean> list,
			Map<String, List<CapterListBean>> map, String bookid, String contentId){
		this.mList = list;
		this.mMap = map;
		this.mBookid = bookid;
		this.mContentId = contentId;

	}


	@Override
	public int getLayoutId() {
		return R.layout.capterlist_item;
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, final int position) {
		final TextView tv_captername = (TextView) holder.getView(R.id.tv_captername);

		final ImageView img_tag=(ImageView)holder.getView(R.id.img_tag);

		final LinearLayout ll_layout = (LinearLayout) holder.getView(R.id.ll_layout);

		// The listener is set again on every bind, so it captures the current position. Because
		// isOpen is stored on the bean, a later rebind restores the open state.
		img_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mList.get(position).getIsOpen() == 0) {
					mList.get(position).setIsOpen(1);
					img_tag.setImageBitmap(BitmapUtils.readBitMap(
							mContext, R.mipmap.jianhao));
					List<CapterListBean> list = mMap.get(mList.get(position)
							.getId());
					addView(list, ll_layout, true);
				} else {
					mList.get(position).setIsOpen(0);
					img_tag.setImageBitmap(BitmapUtils.readBitMap(
							mContext, R.mipmap.jiahao));
					List<CapterListBean> list = mMap.get(mList.get(position)
							.getId());
					addView(list, ll_layout, false);
				}
			}

		});
		tv_captername.setText(mList.get(position).getName());

		// The icon first shows whether the entry has children in mMap. A recycled holder still holds
		// the child rows of the entry it showed before, so they are cleared, and an entry whose isOpen
		// is 1 gets its own children and the jianhao icon back.
		List<CapterListBean> list = mMap.get(mList.get(position).getId());

		if (list != null && list.size() > 0) {
			img_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.jiahao));
		} else {
			img_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.jianhao));
		}
		addView(list, ll_layout, false);
		if (mList.get(position).getIsOpen() == 1) {
			img_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.mipmap.jianhao));
			addView(list, ll_layout, true);
		}

		// Only the name text opens the reader. The chapter id comes from the "0" list in mMap at
		// this position.
		tv_captername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReadBookActivity.class);
				intent.putExtra("bookid", mBookid);
				intent.putExtra("contentId", mContentId);
				intent.putExtra("capterId", mMap.get("0").get(position)
						.getId());
				mContext.startActivity(intent);
			}

		});

	}

	// 动态添加view
	private void addView(final List<CapterListBean> list,
			final LinearLayout ll_layout, boolean isAdd) {
		// Opening clears the container and then adds one capter_item row per child. A null or
		// empty child list leaves the container untouched.
		if (isAdd) {
			if (list != null && list.size() > 0) {
				ll_layout.setVisibility(View.VISIBLE);
				ll_layout.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.capter_item, null);
					// Reusing i as the view id lets the shared click listeners below recover the
					// child's index from v.getId().
					view.setId(i);
					final ImageView img_tag1 = (ImageView) view
							.findViewById(R.id.img_tag1);

					img_tag1.setId(i);

					TextView tv_captername1 = (TextView) view
							.findViewById(R.id.tv_captername1);
					final LinearLayout ll_layout1 = (LinearLayout) view
							.findViewById(R.id.ll_layout1);

					// The icon shows whether this child has its own children. The child's isOpen
					// flag is not read here.
					List<CapterListBean> children = mMap.get(list.get(i)
							.getId());

					if (children != null && children.size() > 0) {
						img_tag1.setImageBitmap(BitmapUtils.readBitMap(
								mContext, R.mipmap.jiahao));
					} else {
						img_tag1.setImageBitmap(BitmapUtils.readBitMap(
								mContext, R.mipmap.jianhao));
					}

					tv_captername1.setText(list.get(i).getName());

					// Toggles the child's isOpen flag and recurses into its own container, just as
					// the top-level icon does.
					img_tag1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = v.getId();
							if (list.get(id).getIsOpen() == 0) {
								list.get(id).setIsOpen(1);
								img_tag1.setImageBitmap(BitmapUtils
										.readBitMap(mContext,
												R.mipmap.jianhao));
								List<CapterListBean> list1 = mMap.get(list.get(
										id).getId());
								addView(list1, ll_layout1, true);
							} else {
								list.get(id).setIsOpen(0);
								img_tag1.setImageBitmap(BitmapUtils
										.readBitMap(mContext,
												R.mipmap.jiahao));
								List<CapterListBean> list1 = mMap.get(list.get(
										id).getId());
								addView(list1, ll_layout1, false);
							}
						}
					});

					// The chapter id is looked up through the entry's parentId in mMap, at this
					// child's index.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = v.getId();
							Intent intent = new Intent(mContext,
									ReadBookActivity.class);
							intent.putExtra("bookid", mBookid);
							intent.putExtra("contentId", mContentId);

							intent.putExtra("capterId",
									mMap.get(list.get(id).getParentId())
											.get(id).getId());
							mContext.startActivity(intent);
						}

					});
					ll_layout.addView(view);
				}
			}
		} else {
			// Closing empties and hides the container. A null container is skipped.
			if (ll_layout != null) {
				ll_layout.removeAllViews();
				ll_layout.setVisibility(View.GONE);
			}
		}

	}



}
