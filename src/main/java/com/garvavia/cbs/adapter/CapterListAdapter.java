/*
 * Shows a book's chapter tree in a ListView, with one row per entry in mList and child entries
 * looked up in mMap by the parent's id. getView binds each row. Tapping the icon flips the entry's
 * isOpen flag and calls addView, which fills the row's container with nested rows or clears it.
 * Nested icons call addView on their own containers, so the tree opens as deep as mMap goes.
 * Tapping a row starts ReadBookActivity with the book, content and chapter ids.
 */
package com.garvavia.cbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CapterListAdapter extends BaseAdapter {
	/**
	 * Top-level entries. The icon listener changes their isOpen flags in place (0 closed, 1 open),
	 * so a row's open state stays with its bean when the row is recycled.
	 */
	private List<CapterListBean> mList;
	private Context mContext;
	/**
	 * Maps an entry id to its child entries. The constructor replaces this empty map with the
	 * caller's map, so lookups see later changes the caller makes to it.
	 */
	private Map<String, List<CapterListBean>> mMap = new HashMap<String, List<CapterListBean>>();
	private String mBookid, mContentId;

	public CapterListAdapter(Context context, List<CapterListBean> list,
			Map<String, List<CapterListBean>> map, String bookid, String contentId) {
		mContext = context;
		mList = list;
		mMap = map;
		mBookid = bookid;
		mContentId = contentId;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only the views are found when a row is inflated. The listeners, the icon and the child
		// rows are bound on every call, so a recycled row shows and opens the entry at this position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.capterlist_item, parent, false);
			holder.tv_captername = (TextView) convertView
					.findViewById(R.id.tv_captername);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageView img_tag=(ImageView)convertView.findViewById(R.id.img_tag);

		final LinearLayout ll_layout = (LinearLayout) convertView
				.findViewById(R.id.ll_layout);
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

		// The icon shows jiahao when the entry has children in mMap, and jianhao when it has
		// none. A recycled row still holds the child rows of the entry it showed before, so they
		// are cleared, and an entry whose isOpen is 1 gets its own children and jianhao back.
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

		// The chapter id is read from the list mMap holds under key "0", at this row's position,
		// not from mList. If there is no "0" key, the tap fails with a NullPointerException.
		convertView.setOnClickListener(new View.OnClickListener() {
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
		holder.tv_captername.setText(mList.get(position).getName());
		return convertView;
	}

	// 动态添加view
	private void addView(final List<CapterListBean> list,
			final LinearLayout ll_layout, boolean isAdd) {
		// The container is emptied before it is filled, so reopening an entry does not add its
		// rows twice. With a null or empty list nothing changes, not even visibility.
		if (isAdd) {
			if (list != null && list.size() > 0) {
				ll_layout.setVisibility(View.VISIBLE);
				ll_layout.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.capter_item, null);
					// The child's index is set as the id of both the row and its icon, so the
					// listeners below find the tapped entry through v.getId().
					view.setId(i);
					final ImageView img_tag1 = (ImageView) view
							.findViewById(R.id.img_tag1);

					img_tag1.setId(i);

					TextView tv_captername1 = (TextView) view
							.findViewById(R.id.tv_captername1);
					final LinearLayout ll_layout1 = (LinearLayout) view
							.findViewById(R.id.ll_layout1);

					// This sets only the icon: jiahao if the child has its own children in mMap,
					// jianhao if not. Grandchildren are added only when this icon is tapped.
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

					// Opening calls addView on this row's own container ll_layout1, so each level
					// nests inside the one above it.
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

					// The entry is looked up again through its parent's list in mMap at index id.
					// This gives list.get(id) when mMap stores list under that parentId.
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
			if (ll_layout != null) {
				ll_layout.removeAllViews();
				ll_layout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Caches only the name view. The icon and child container are found again on every getView
	 * call.
	 */
	class ViewHolder {
		TextView tv_captername;
		ImageView img_tag;
	}


}
