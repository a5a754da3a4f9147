/*
 * Shows a full-width popup holding a vertical RecyclerView list built from a TeachChannelBean, and
 * reports which row the user picks. The base popup class takes the content view from
 * onCreatePopupView and the animated view from initAnimaView; bindEvent then looks up the list
 * inside that inflated view. setPopData fills the list and wires the adapter's click callback,
 * which records the row in currentItem and passes it on to the registered
 * OnPopItemSelcetedListener.
 */
package com.garvavia.cbs.pop;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.PopItemAdapter;
import com.garvavia.cbs.bean.TeachChannelBean;
import com.garvavia.cbs.widget.MyItemDecoration;

public class AutoLocatedPopup extends BasePopupWindow{
	private View popupView;
	private Activity mContext;
	private RecyclerView mRecyclerView;
	private TeachChannelBean mTeachChannelBean;
	private PopItemAdapter item1Adapter;
	private OnPopItemSelcetedListener mOnPopItemClickListener;
	/**
	 * Starts at 0 and changes only on a row click; the position given to setPopData does not set
	 * it.
	 */
	private int currentItem=0;
	public AutoLocatedPopup(Activity context) {
		super(context, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		setAutoLocatePopup(true);
		mContext=context;
		bindEvent();
	}

	@Override
	protected Animation initShowAnimation() {
		return getDefaultAlphaAnimation();
	}

	@Override
	public View onCreatePopupView() {
		popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu, null);
		return popupView;
	}

	@Override
	public View initAnimaView() {
		return popupView.findViewById(R.id.popup_anima);
	}
	
	@Override
	public View getClickToDismissView() {
		return null;
	}
	private void bindEvent() {
		// popupView is assigned only in onCreatePopupView, and setPopData needs mRecyclerView, so
		// the view must be inflated before this runs.
		if(popupView!=null){
			mRecyclerView=(RecyclerView)popupView.findViewById(R.id.lrv_pop_item);
		}
	}
	public int getCurrentItem(){
		return currentItem;
	}
	public void setPopData(TeachChannelBean teachChannelBean,int position){
		mTeachChannelBean=teachChannelBean;
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		MyItemDecoration itemDecoration = new MyItemDecoration(
				mContext, layoutManager.getOrientation());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(itemDecoration);
		// The first call builds the adapter from the bean alone; later calls reuse it and pass the
		// new bean with position through setData.
		if(item1Adapter==null){
			item1Adapter = new PopItemAdapter(mContext,mTeachChannelBean);
		}else{
			item1Adapter.setData(mTeachChannelBean,position);
		}
		mRecyclerView.setAdapter(item1Adapter);
	
        item1Adapter.setOnItemSelcetedListener(new PopItemAdapter.OnItemSelcetedListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Recorded before notifying, so a listener that calls getCurrentItem sees the new
				// row.
				currentItem=position;
				if (mOnPopItemClickListener != null) {
		            mOnPopItemClickListener.onItemClick(position);
		        }
				
			}
		});
	}
	public void setOnPopItemSelcetedListener(OnPopItemSelcetedListener mOnPopItemClickListener){
		this.mOnPopItemClickListener=mOnPopItemClickListener;
	}

	public interface OnPopItemSelcetedListener {
	    public void onItemClick(int position);
	}
}
