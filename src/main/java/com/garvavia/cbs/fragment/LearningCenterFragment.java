/*
 * Builds the learning-center screen. The header shows a login prompt or the user's profile, a
 * sign-in button, the sign-in day count and the last-studied item. Below it is a ViewPager of
 * three list fragments, switched by swiping or by three tab labels. onCreateView calls initView,
 * which binds views and requests the day count, and then initData, which builds the pager, sends
 * the study-record and sign-status posts when the login flag is "1", and fetches the micro-lesson
 * count. Replies from those posts and the lesson count reach the views through mHandler. onResume
 * switches the header between the login prompt and the profile.
 */
package com.garvavia.cbs.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.ClassStudyActivity;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.PersonalActivity;
import com.garvavia.cbs.bean.SignDaysBean;
import com.garvavia.cbs.bean.SignInBean;
import com.garvavia.cbs.bean.UserCourseBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.widget.CircleImageView;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心
 */
public class LearningCenterFragment extends Fragment implements OnClickListener {

	private View view;
	private TextView tv_teach_list;
	private TextView tv_course_list;
	private TextView tv_weike_list;
	private TextView tv_user_dec;
	private TextView tv_username;
	private TextView tv_clicklogin;
	private RelativeLayout rl_clicklogin;
	private LinearLayout ll_userinfo;
	private TextView tv_sign_in;
	private TextView tv_sign_days;
	/**
	 * Set only by a successful getSignDays reply. getUserSign reads it to show the bumped day
	 * count.
	 */
	private SignDaysBean mSignDaysBean;

	private ViewPager mViewPager;
	private WebView mWebView;
	/**
	 * The list order fixes the pager positions: 0 is teach, 1 is course and 2 is weike. onClick
	 * and onPageSelected rely on these same indexes.
	 */
	private List<Fragment> fragmentList;
	/**
	 * Sent as strings with the micro-lesson request, so only page 1 of 9 items is asked for. The
	 * total still comes from the reply's page count.
	 */
	private int currentPage = 1;
	private int pageSize = 9;
	// 上次学习
	private TextView tv_text_tip;
	private TextView tv_goonstudy;
	/**
	 * Written by the flag 1 reply in XutilsPost. They are read by handler case 1 and by the
	 * continue-study click.
	 */
	String contentId;
	String title;
	private String urlresult;
	private String urlDomian;
	
	private CircleImageView iv_user_icon;
	/**
	 * Message codes: 1 shows the last-studied title, 2 applies the sign status from msgSign, and 3
	 * forwards the micro-lesson count to MainActivity. Each case uses getActivity(), so the early
	 * return guards all three.
	 */
	private Handler mHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) return; // 界面已离开，不再更新
			switch (msg.what) {
			case 1: {
				tv_text_tip.setText("上次学习:"+title);
				
				break;
			}
			case 2: {
				// Only an exact match with the signed label counts as signed. Any other msg text
				// resets the button to its unsigned look and re-enables tapping.
				if(msgSign.equals("已签到")) {
					isSign = true;
					tv_sign_in.setText("已签到");
					tv_sign_in.setTextColor(getActivity().getResources().getColor(R.color.color_yellow_FFEA01));
					tv_sign_in.setBackgroundResource(R.drawable.shape_rect_oval_line_yellow);
				}else {
					isSign = false;
					tv_sign_in.setText("签到");
					tv_sign_in.setTextColor(getActivity().getResources().getColor(R.color.white));
					tv_sign_in.setBackgroundResource(R.drawable.shape_rect_oval_line);
				}
				break;
			}
			case 3:{
				// obj is the boxed int that initWeike puts into the message.
				int weike_Num = (Integer) msg.obj;
				((MainActivity)getActivity()).setWeiKesetUpdata(weike_Num);
				break;
			}
			}
		};
	};
	/**
	 * Set only by the flag 2 reply in XutilsPost, just before message 2 is sent.
	 */
	String msgSign;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Takes no arguments, so the fragment carries no Bundle state.
	 */
	public static LearningCenterFragment newInstance() {
		LearningCenterFragment fragment = new LearningCenterFragment();
		return fragment;
	}

	public LearningCenterFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_learning_center, container, false);
		CBSApplication.setmContext(getActivity());
		// initView must run first, because initData uses mViewPager and tv_sign_in, which stay
		// null until initView binds them.
		initView();
		initData();
		return view;
	}

	private void initData() {
		fragmentList = new ArrayList<Fragment>();
		TeachListFragment teachFragment = TeachListFragment
				.newInstance(null, null);
		CourseListFragment courseFragment;
		courseFragment = CourseListFragment.newInstance(null, null);
		WeikeListFragment weikeFragment = WeikeListFragment
				.newInstance(null, null);
		fragmentList.add(teachFragment);
		fragmentList.add(courseFragment);
		fragmentList.add(weikeFragment);

		// The child fragment manager nests the three pages inside this fragment rather than the
		// activity.
		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(adapter);

		// Keeps the tab label styling in step when the user swipes instead of tapping a label.
		mViewPager.setOnPageChangeListener(new LearningOnPageChangeListener());
		
		// If the login flag is null or empty, neither branch runs, no study or sign request is
		// sent, and the sign button keeps its layout default.
		if(IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin())){
			if(IxvoNiaApplication.getIsLogin().equals("1")){//已登录
				XutilsPost("学习记录", HttpMethods.STUDYURL, 1);
				XutilsPost("签到状态", HttpMethods.SIGN_URL, 2);
			}else{
				isSign = false;
				tv_sign_in.setText("签到");
				tv_sign_in.setTextColor(getActivity().getResources().getColor(R.color.white));
				tv_sign_in.setBackgroundResource(R.drawable.shape_rect_oval_line);
			}
		}
		

		// Runs whatever the login state, using whatever user uuid is stored.
		initWeike();
	}

	private void initWeike() {

		SharedPreferences spf = getActivity().getSharedPreferences("LOGIN",
				getActivity().MODE_PRIVATE);
		// Null if no uuid was ever saved under "LOGIN"; it is passed to the request unchanged.
		String userUUid = spf.getString("login_user_uuid", null);
		//获取微课数量
		HttpMethods.getInstance(null).getUserWeikeList(
				new ProgressSubscriber<UserCourseBean>(new SubscriberOnNextListener<UserCourseBean>() {
					
					@Override
					public void onNext(UserCourseBean t) {
						if(t != null) {
							// The page count arrives as a string. A non-numeric value makes
							// parseInt throw NumberFormatException before any message is sent.
							int weike_Num = Integer.parseInt(t.getPage().getCount());
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = weike_Num;
							mHandler.sendMessage(msg);
						}else {
							Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
						}
					}
					
					// Errors are swallowed, so MainActivity keeps whatever count it last received.
					@Override
					public void onError(Throwable e) {

					}
				}, getActivity(),false), userUUid, currentPage + "",pageSize + "");
	}

	private void initView() {
		tv_teach_list = (TextView) view.findViewById(R.id.tv_teach_list);
		tv_user_dec = (TextView) view.findViewById(R.id.tv_user_dec);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_course_list = (TextView) view.findViewById(R.id.tv_course_list);
		tv_weike_list = (TextView) view.findViewById(R.id.tv_weike_list);
		tv_sign_in = (TextView) view.findViewById(R.id.tv_sign_in);
		tv_sign_days = (TextView) view.findViewById(R.id.tv_sign_days);
		tv_text_tip = (TextView) view.findViewById(R.id.tv_text_tip);
		tv_goonstudy  = (TextView) view.findViewById(R.id.tv_goonstudy);
		rl_clicklogin = (RelativeLayout) view.findViewById(R.id.rl_clicklogin);
		tv_clicklogin = (TextView) view.findViewById(R.id.tv_clicklogin);
		ll_userinfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);
		// The "click to login" label only opens LoginActivity. The header refreshes in onResume
		// after returning.
		tv_clicklogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		tv_goonstudy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network type 0 shows the network-error dialog and skips navigation.
				if(CBSApplication.getNetType()==0){
					DialogUtils.showNetErrorDialog(getActivity(),0);
					return;
				}		
				// contentId is taken from the flag 1 study-record reply.
				String urlresult = HttpMethods.CLASSSTUDYURL+contentId;
				Intent intent = new Intent(getActivity(), ClassStudyActivity.class);
				intent.putExtra("url", urlresult);		
				startActivity(intent);
			}
		});
		mViewPager = (ViewPager)view. findViewById(R.id.vp_content);
		
		// All three tab labels, the sign button and the avatar share the fragment-level onClick.
		tv_teach_list.setOnClickListener(this);
		tv_course_list.setOnClickListener(this);
		tv_weike_list.setOnClickListener(this);
        tv_sign_in.setOnClickListener(this);
		iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
		iv_user_icon.setOnClickListener(this);
		
		//获取签到天数
		getSignDays();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_weike_list:
			tv_weike_list.setBackgroundResource(R.drawable.shape_learning_center_bg);
			tv_teach_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
			tv_course_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
			tv_teach_list.setTextColor(Color.parseColor("#ffffff"));
			tv_course_list.setTextColor(Color.parseColor("#ffffff"));
			tv_weike_list.setTextColor(Color.parseColor("#1C9BEA"));
			mViewPager.setCurrentItem(2);
			break;

		case R.id.tv_teach_list:
			tv_course_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
			tv_weike_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
			tv_teach_list.setBackgroundResource(R.drawable.shape_learning_center_bg);
			tv_teach_list.setTextColor(Color.parseColor("#1C9BEA"));
			tv_course_list.setTextColor(Color.parseColor("#ffffff"));
			tv_weike_list.setTextColor(Color.parseColor("#ffffff"));
			mViewPager.setCurrentItem(0);
			break;

		case R.id.tv_course_list:
			tv_course_list.setBackgroundResource(R.drawable.shape_learning_center_bg);
			tv_teach_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
			tv_weike_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
			tv_teach_list.setTextColor(Color.parseColor("#ffffff"));
			tv_weike_list.setTextColor(Color.parseColor("#ffffff"));
			tv_course_list.setTextColor(Color.parseColor("#1C9BEA"));
			mViewPager.setCurrentItem(1);
			break;

		case R.id.iv_user_icon:
		    intent = new Intent(getActivity(), PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_sign_in:
			// Once isSign is true, taps on the sign button do nothing.
			if(!isSign) {
				if(CBSApplication.getNetType()==0){
					DialogUtils.showNetErrorDialog(getActivity(),0);
				}else{
					// Comparing from the literal side keeps a null login flag on the login branch.
					if("1".equals(IxvoNiaApplication.getIsLogin())){//已登录
						getUserSign();
					}else{//未登录
						intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
				
			}
			break;
		}
	}
	
	/**
	 * Guards the sign tap. It is set by handler case 2, by the logged-out branch of initData and
	 * by getUserSign's reply.
	 */
	private boolean isSign;
	private void getUserSign() {
		SharedPreferences spf = getActivity().getSharedPreferences("LOGIN",
				getActivity().MODE_PRIVATE);
		// The login token is passed to HttpMethods as a "uid=" cookie string, the same form
		// XutilsPost builds by hand.
		String uid = spf.getString("login_user_token", null);
		HttpMethods.getInstance("uid="+uid).getUserSignIn
		(new ProgressSubscriber<SignInBean>(new SubscriberOnNextListener<SignInBean>() {
				
			@Override
			public void onNext(SignInBean t) {
				if(t != null) {
					// A non-null QcSign is the only success signal. A reply without it is treated
					// as a failed sign-in.
					if(t.getQcSign() != null) {
						Toast.makeText(getActivity(), "签到成功！", Toast.LENGTH_SHORT).show();
						// Records that today is signed in the separate "sign_sp_name" preferences.
						// commit writes synchronously before the UI is updated.
						SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("sign_sp_name",
								getActivity().MODE_PRIVATE); 
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putBoolean("sign_sp_today_is_sign", true);
						editor.commit();
						
						// The day count is bumped locally instead of fetched again. For example, a
						// stored "5" displays as " 6 ". This works only if getSignDays already
						// succeeded. mSignDaysBean itself is not changed, but isSign blocks any
						// second tap.
						if(mSignDaysBean != null && IsNonEmptyUtils.isString(mSignDaysBean.getSignDays())) {
							int signDays = new Integer(mSignDaysBean.getSignDays());
							signDays++;
							tv_sign_days.setText(" "+signDays+" ");
						}

						isSign = true;
						tv_sign_in.setText("已签到");
						tv_sign_in.setTextColor(getActivity().getResources().getColor(R.color.color_yellow_FFEA01));
						tv_sign_in.setBackgroundResource(R.drawable.shape_rect_oval_line_yellow);
					}else {
						isSign = false;
						Toast.makeText(getActivity(), "签到失败！", Toast.LENGTH_SHORT).show();
					}
				}else {
					isSign = false;
					Toast.makeText(getActivity(), "签到失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
			// Errors leave isSign unchanged, so the user can tap again.
			@Override
			public void onError(Throwable e) {

			}
		}, getActivity(),true));
	}

	/**
	 * Reads fragmentList on every call, so the page count is whatever initData put there (three).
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
	
	
	/**
	 * tag is used only in log output. flag selects the parser: 1 is the study record, 2 is the
	 * sign status. Any other value sends the request but ignores the reply.
	 */
	private void XutilsPost(final String tag,final String requestUrl,final int flag) {
		// tag appears only in these prints. Every callback below logs with the same prefix.
		System.out.print("=========================="+"requestUrl"+tag+"======="+">>"+requestUrl);
		SharedPreferences spf = getActivity().getSharedPreferences("LOGIN",
				getActivity().MODE_PRIVATE);
		String uid = spf.getString("login_user_token", null);
		// The token is sent as a Cookie header, not as a POST field. The request carries no body
		// parameters.
		String cookieValue = "uid="+uid;
		RequestParams mRequestParams=new RequestParams(); 
		mRequestParams.addHeader("Cookie", cookieValue);
		HttpUtils httpUtils=new HttpUtils();
		// A cache expiry of 0 makes every post reach the server. The timeout is 20*1000 = 20000
		// ms.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configTimeout(20*1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl,mRequestParams, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.print("=========================="+"onLoading"+tag+"======="+">>"+total+"=="+current+"=="+isUploading);

			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();				
				System.out.print("=========================="+"onSuccess"+tag+"======="+">>"+result);
				if (flag==1) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// statusCode is compared as the string "1000". Any other code leaves
						// contentId, title and msgSign untouched and sends no message.
						if (jsonObject.getString("statusCode").equals("1000")) {
							// body and qcContent are themselves JSON text, so each is parsed
							// again. A missing key throws JSONException, which is printed, and
							// handler message 1 is never sent.
							JSONObject jsonBody = new JSONObject(
									jsonObject.getString("body"));
							JSONObject qcContentObject = new JSONObject(jsonBody.getString("qcContent"));
							contentId = qcContentObject.getString("id");
							title = qcContentObject.getString("title");
							mHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
				}else if (flag==2) {
					System.out.print("=========================="+"onSuccess"+tag+"======="+">>"+result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("statusCode").equals("1000")) {
							// The reply's msg text becomes the sign status that handler case 2
							// compares against the signed label.
							msgSign = jsonObject.getString("msg");
							mHandler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				
		        
			}
			@Override
			public void onStart() {
				System.out.print("=========================="+"onStart"+tag);

			}
    	
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are only printed. The last-studied tip and the sign button keep their
				// current state.
				System.out.print("=========================="+"onFailure"+tag+"======="+">>"+error+"=="+msg);

			}
		});
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		CBSApplication.setmContext(getActivity());
		if(IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin())){
			if(IxvoNiaApplication.getIsLogin().equals("1")){//已登录
				rl_clicklogin.setVisibility(View.GONE);
				ll_userinfo.setVisibility(View.VISIBLE);
				// The saved photo path is appended to PIC_DOMAIN before ImageLoader loads it into
				// the avatar.
				String picUrl = getActivity().getSharedPreferences("user_infor_sp", getActivity().MODE_PRIVATE).getString("user_infor_photo",null);
				picUrl = URLConstant.PIC_DOMAIN+picUrl;
				ImageLoader.getInstance().displayImage(picUrl, iv_user_icon);
				String userName = getActivity().getSharedPreferences("user_infor_sp", getActivity().MODE_PRIVATE).getString("user_infor_name",null);
				String userDesc = getActivity().getSharedPreferences("user_infor_sp", getActivity().MODE_PRIVATE).getString("user_infor_user_des",null);
				tv_username.setText(userName==null?"":userName);
				// A missing name shows as empty text, and a missing description shows the default
				// no-introduction text.
				tv_user_dec.setText(userDesc==null?"暂无个人介绍":userDesc);
				
			}else{
				rl_clicklogin.setVisibility(View.VISIBLE);
				ll_userinfo.setVisibility(View.GONE);
				tv_username.setText("");
				tv_user_dec.setText("暂无个人介绍");
				// On logout, all three tab counts are reset to zero.
				tv_teach_list.setText("图书（0)");
				tv_course_list.setText("课程（0)");
				tv_weike_list.setText("微课（0)");
			}
		}else{
			// An empty login flag only swaps the header, leaving the name, description and tab
			// counts as they were.
			rl_clicklogin.setVisibility(View.VISIBLE);
			ll_userinfo.setVisibility(View.GONE);
		}
	}

	public class LearningOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The final else covers position 2 and any higher index. Each branch matches the
			// corresponding tab case in onClick.
			if (position == 0) {
				tv_course_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
				tv_weike_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
				tv_teach_list.setBackgroundResource(R.drawable.shape_learning_center_bg);
				tv_teach_list.setTextColor(Color.parseColor("#1C9BEA"));
				tv_course_list.setTextColor(Color.parseColor("#ffffff"));
				tv_weike_list.setTextColor(Color.parseColor("#ffffff"));
			} else if (position == 1) {
				tv_course_list.setBackgroundResource(R.drawable.shape_learning_center_bg);
				tv_teach_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
				tv_weike_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
				tv_teach_list.setTextColor(Color.parseColor("#ffffff"));
				tv_weike_list.setTextColor(Color.parseColor("#ffffff"));
				tv_course_list.setTextColor(Color.parseColor("#1C9BEA"));
			} else {
				tv_weike_list.setBackgroundResource(R.drawable.shape_learning_center_bg);
				tv_teach_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
				tv_course_list.setBackgroundResource(R.drawable.shape_learning_center_unselect_bg);
				tv_teach_list.setTextColor(Color.parseColor("#ffffff"));
				tv_course_list.setTextColor(Color.parseColor("#ffffff"));
				tv_weike_list.setTextColor(Color.parseColor("#1C9BEA"));
			}
		}
	}

	/**
	 * These three public setters rewrite a tab label's count in the same full-width-paren format
	 * that onResume uses for its zero counts.
	 */
	public void setTeachText(int num) {
		tv_teach_list.setText("图书（"+num+")");

	}

	public void setCourseText(int num) {
		tv_course_list.setText("课程（"+num+")");

	}
	
	public void setWeikeText(int num) {
		tv_weike_list.setText("微课（"+num+")");

	}
	
	/**
	 * Called from initView whatever the login state, with the stored token sent as a uid cookie.
	 * Errors and null counts leave the day text as the layout set it.
	 */
	private void getSignDays() {
		SharedPreferences spf = getActivity().getSharedPreferences("LOGIN",
				getActivity().MODE_PRIVATE);
		String uid = spf.getString("login_user_token", null);
		HttpMethods.getInstance("uid="+uid).getUserSignDays
		(new ProgressSubscriber<SignDaysBean>(new SubscriberOnNextListener<SignDaysBean>() {
				
			@Override
			public void onNext(SignDaysBean t) {
				if(t != null && t.getSignDays() != null) {
					mSignDaysBean = t;
					tv_sign_days.setText(" "+t.getSignDays()+" ");
				}
			}
			
			@Override
			public void onError(Throwable e) {

			}
		}, getActivity(),false));
	}
	
	private void isSign() {
	}
}
