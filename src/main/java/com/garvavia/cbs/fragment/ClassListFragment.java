/*
 * Shows a two-page course list, with this school's courses on one page and public courses on the
 * other, in a ViewPager, plus two popup filters: a level and a profession. On creation it requests
 * the channel list with id "1" and stores the reply as item1. It then chains a second request for
 * the level at channelItem1, stores that reply as item2 and passes its first channel id to the
 * child page that currentType names. The tab clicks, the public setters and page swipes all keep
 * currentType and the tab styling in step with the pager page, so later popup selections reach the
 * visible page.
 */
package com.garvavia.cbs.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.TeachChannelBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.pop.AutoLocatedPopup;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.FitStateUI;

import java.util.ArrayList;

/**
 *	课表列表页
 */
public class ClassListFragment  extends Fragment{
	/**
	 * Root view inflated in onCreateView; initView finds every child view through it, so it must
	 * be assigned before initView runs.
	 */
	private View view ;

	private TextView tv_public_class,tv_school_class;

    private TextView tv_cengci,tv_zhuanye;

	private ArrayList<Fragment> fragmentList;

	private PublicCourseFragment publicCourseFragment;

	private SchoolClassFragment schoolClassFragment;

	private ViewPager mViewPager;
		
	public static ClassListFragment newInstance(){
		ClassListFragment nvf = new ClassListFragment();
		return nvf;
	}

	private AutoLocatedPopup popup1;
	private AutoLocatedPopup popup2;

	private TeachChannelBean item1,item2;

	private ImageView iv_item_status1,iv_item_status2;

	/**
	 * Index into item1's channel list that picks the level whose professions are requested
	 * automatically after the first reply.
	 */
	private int channelItem1=0;//第一级频道默认为0

	/**
	 * Equals the ViewPager page index, because onPageSelected copies the position into it; it
	 * decides which child fragment receives a profession channel id.
	 */
	private int currentType=0;//0:公共，1：自己

	/**
	 * The popups are created before initView because initView registers listeners on them, and
	 * initData runs after initView because its reply handler uses the child fragments that
	 * initView creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_class_list, container, false);
        // The application's context is set to this activity here and again in onResume, so it
        // points at the current activity after returning to this screen.
        CBSApplication.setmContext(getActivity());
        popup1 = new AutoLocatedPopup(getActivity());
        popup2 = new AutoLocatedPopup(getActivity());
		initView();
        initData("1");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
        CBSApplication.setmContext(getActivity());
	}

    /**
     * The id "1" marks the top-level request and its reply is stored as item1; any other id is
     * treated as a level id and its reply is stored as item2, so the first reply chains into a
     * second request through the recursive call.
     */
    private void initData(final String id) {
        HttpMethods.getInstance(null).getTeachChannel(new ProgressSubscriber<TeachChannelBean>(new SubscriberOnNextListener<TeachChannelBean>() {
            @Override
            public void onNext(TeachChannelBean teachChannelBean) {
                if(id.equals("1")){
                    if(teachChannelBean != null){
                        item1 = teachChannelBean;
                        // With channelItem1 at 0, the first level's id is requested next, and that
                        // reply fills the profession list.
                        initData(teachChannelBean.getQcChannels().get(channelItem1).getId());
                    }else{
                        Toast.makeText(getActivity(),"获取信息失败！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(teachChannelBean != null){
                        item2 = teachChannelBean;

                        // The first profession of the new list is applied to the visible page
                        // only, and the refresh is skipped while that child's RecyclerView is
                        // still null.
                        switch (currentType){
                            case 0:
                                publicCourseFragment.setChannelItemId(item2.getQcChannels().get(0).getId());
                                if(publicCourseFragment.mRecyclerView != null)
                                    publicCourseFragment.mRecyclerView.refresh();
                                break;
                            case 1:
                                schoolClassFragment.setChannelItemId(item2.getQcChannels().get(0).getId());
                                if(schoolClassFragment.mRecyclerView != null)
                                     schoolClassFragment.mRecyclerView.refresh();
                                break;
                        }

                    }else{
                        Toast.makeText(getActivity(),"获取信息失败！",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Errors are ignored, so item1 and item2 keep their previous values; after a failed
            // first load they stay null and the popups receive null data.
            @Override
            public void onError(Throwable e) {

            }

        },getActivity(),false),id);
    }

    private void initView() {
        // On API 19 and above, a placeholder as tall as the status bar is shown at the top; below
        // that it is hidden.
        if(Build.VERSION.SDK_INT >= 19){
            LinearLayout ll_custom_view = (LinearLayout) view.findViewById(R.id.ll_custom_view);
            // 状态栏占位高度
            ll_custom_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FitStateUI.getStatusBarHeight(getActivity())));
            ll_custom_view.setVisibility(View.VISIBLE);
        }else{
            LinearLayout ll_custom_view = (LinearLayout) view.findViewById(R.id.ll_custom_view);
            ll_custom_view.setVisibility(View.GONE);
        }
        fragmentList = new ArrayList<Fragment>();
        mViewPager = (ViewPager)view. findViewById(R.id.vp_content);
        tv_cengci = (TextView) view.findViewById(R.id.tv_cengci);
        tv_zhuanye = (TextView) view.findViewById(R.id.tv_zhuanye);

        publicCourseFragment = PublicCourseFragment.newInstance(null, null);
        schoolClassFragment = SchoolClassFragment.newInstance(null, null);

        // Insertion order defines the page indices: page 0 is the public course page and page 1 is
        // the school page, matching the values of currentType.
        fragmentList.add(publicCourseFragment);
        fragmentList.add(schoolClassFragment);
        TabFragmentPagerAdapter tfpa = new TabFragmentPagerAdapter(
                this.getChildFragmentManager());
        mViewPager.setAdapter(tfpa);
        // Keeps currentType and the tab styling in step when the user swipes instead of tapping a
        // tab.
        mViewPager.setOnPageChangeListener(new LearningOnPageChangeListener());
        tv_public_class = (TextView) view.findViewById(R.id.tv_public_class);
        tv_school_class = (TextView) view.findViewById(R.id.tv_school_class);

		// Tapping a tab sets currentType, swaps the selected and transparent styles between the
		// two labels, and moves the pager to that page.
		tv_public_class.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
                currentType = 0;
				tv_public_class.setTextColor(getActivity().getResources().getColor(R.color.common_select_color));
				tv_public_class.setBackgroundResource(R.drawable.shape_login_edit_bg);
				tv_school_class.setTextColor(Color.WHITE);
				tv_school_class.setBackgroundColor(Color.argb(0, 0, 0, 0));
				mViewPager.setCurrentItem(0);
				
			}
		});
		
		tv_school_class.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
                currentType = 1;
				tv_school_class.setTextColor(getActivity().getResources().getColor(R.color.common_select_color));
				tv_school_class.setBackgroundResource(R.drawable.shape_login_edit_bg);
				tv_public_class.setTextColor(Color.WHITE);
				tv_public_class.setBackgroundColor(Color.argb(0, 0, 0, 0));
				mViewPager.setCurrentItem(1);
			}
		});

        iv_item_status1 = (ImageView)view. findViewById(R.id.iv_item_status1);
        iv_item_status2 = (ImageView)view.findViewById(R.id.iv_item_status2);

        view.findViewById(R.id.ll_level).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(final View pView) {
                // The popup is given the level list and its own remembered selection, so reopening
                // it shows the same level as selected.
                popup1.setPopData(item1, popup1.getCurrentItem());
                popup1.showPopupWindow(pView);

            }
        });

        view.findViewById(R.id.ll_profession).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View pView) {
                // item2 is null until the second request succeeds.
                popup2.setPopData(item2, popup2.getCurrentItem());
                popup2.showPopupWindow(pView);


            }
        });

        popup1.setOnPopItemSelcetedListener(new AutoLocatedPopup.OnPopItemSelcetedListener() {

            @Override
            public void onItemClick(final int pPosition) {
                popup1.dismiss();

                // A network type of 0 shows the network error dialog and leaves the labels and the
                // data unchanged.
                if (CBSApplication.getNetType() == 0){
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                }else {
                    // The level comes from popup1.getCurrentItem() rather than pPosition, and the
                    // profession label is reset because the old profession belongs to the previous
                    // level; the new request then applies the first profession of that level
                    // automatically.
                    tv_cengci.setText(item1.getQcChannels().get(popup1.getCurrentItem()).getName());
                    tv_zhuanye.setText("专业");
                    initData(item1.getQcChannels().get(popup1.getCurrentItem()).getId());
                }
            }
        });

        popup2.setOnPopItemSelcetedListener(new AutoLocatedPopup.OnPopItemSelcetedListener() {

            @Override
            public void onItemClick(final int pPosition) {
                popup2.dismiss();
                if (CBSApplication.getNetType() == 0){
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                }else {
                    // pPosition indexes item2's list directly; for example, position 2 shows the
                    // third profession's name and sends its id.
                    tv_zhuanye.setText(item2.getQcChannels().get(pPosition).getName());

                    // Only the visible page receives the new id, so the other page keeps whichever
                    // profession it had last.
                    switch (currentType){
                        case 0:
                            publicCourseFragment.setChannelItemId(item2.getQcChannels().get(pPosition).getId());
                            if(publicCourseFragment.mRecyclerView != null)
                                publicCourseFragment.mRecyclerView.refresh();
                            break;
                        case 1:
                            schoolClassFragment.setChannelItemId(item2.getQcChannels().get(pPosition).getId());
                            if(schoolClassFragment.mRecyclerView != null)
                                schoolClassFragment.mRecyclerView.refresh();
                            break;
                    }
                }
            }
        });
    }


	/**
	 * Pages are served straight from fragmentList, so the count is 2 and position 0 returns the
	 * public course fragment.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	//公开课程点击
	public void setPublicClass(){
        // Same effect as tapping the public course tab; it calls getActivity and uses the views,
        // so it only works after onCreateView has run.
        currentType = 0;
		tv_public_class.setTextColor(getActivity().getResources().getColor(R.color.common_select_color));
		tv_public_class.setBackgroundResource(R.drawable.shape_login_edit_bg);
		tv_school_class.setTextColor(Color.WHITE);
		tv_school_class.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mViewPager.setCurrentItem(0);
	}
	
	//本校课程点击
	public void setSchoolClass(){
        // Same effect as tapping the school course tab, with the same need for onCreateView to
        // have run first.
        currentType = 1;
		tv_school_class.setTextColor(getActivity().getResources().getColor(R.color.common_select_color));
		tv_school_class.setBackgroundResource(R.drawable.shape_login_edit_bg);
		tv_public_class.setTextColor(Color.WHITE);
		tv_public_class.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mViewPager.setCurrentItem(1);
	}
	
	/**
	 * Only onPageSelected does any work; scroll progress and scroll state changes are ignored.
	 */
	public class LearningOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
            // The page position, 0 or 1, becomes currentType, so popup selections are routed to
            // the page the user swiped to.
            currentType = position;
			if(position == 0){
				tv_public_class.setTextColor(getActivity().getResources().getColor(R.color.common_select_color));
				tv_public_class.setBackgroundResource(R.drawable.shape_login_edit_bg);
				tv_school_class.setTextColor(Color.WHITE);
				tv_school_class.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}else{
				tv_school_class.setTextColor(getActivity().getResources().getColor(R.color.common_select_color));
				tv_school_class.setBackgroundResource(R.drawable.shape_login_edit_bg);
				tv_public_class.setTextColor(Color.WHITE);
				tv_public_class.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}

		}

	}
}
