/*
 * Shows the chapter list for one course in a pull-to-refresh list. initView reads the "url" and
 * "img" intent extras and findView builds the LRecyclerView around ClassStudyAdapter. It then
 * starts a GET of url. The network callback parses the JSON "body" field into classStudyBean and
 * posts message 1 to mHandler, whose initAdapter appends the chapters to the adapter.
 * Pull-to-refresh clears the adapter and repeats the same request, while load-more only marks the
 * list as having no more data.
 */
package com.garvavia.cbs.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.ClassStudyAdapter;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.ClassStudyBean;
import com.garvavia.cbs.inter.OnLoadMoreListener;
import com.garvavia.cbs.inter.OnRefreshListener;
import com.garvavia.cbs.itemDecoration.DividerDecoration;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ClassStudyActivity extends BaseActivity{
	private LRecyclerView mRecyclerView = null;
	private ClassStudyAdapter mDataAdapter = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Both come from intent extras; img is handed to the adapter once when it is built, so
	 * initView must read it before calling findView.
	 */
	private String url,img;
	/**
	 * Written by the HTTP success callback and read later by initAdapter through the handler
	 * message.
	 */
	private ClassStudyBean classStudyBean;
	/**
	 * Only passed to refreshComplete to settle the list state; the request itself sends no page
	 * size.
	 */
	private int pageSize = 20;
	/**
	 * Running count of chapters added, reset to zero on each refresh.
	 */
	private int totalNum = 0;

	private void findView (){
		// Registers this activity as the application's current context; onResume repeats this so
		// the registration is restored after returning to this screen.
		CBSApplication.setmContext(ClassStudyActivity.this);
		findViewById(R.id.iv_mynews_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRecyclerView = (LRecyclerView) findViewById(R.id.rc_classstudy_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mDataAdapter = new ClassStudyAdapter(this,img);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		//设置头部加载颜色
		mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
		//设置底部加载颜色
		mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
		//设置底部加载文字提示
		mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊!");
		DividerDecoration divider = new DividerDecoration.Builder(this)
				.setHeight(R.dimen.default_divider_height)
				.setPadding(R.dimen.default_divider_padding)
				.setColorResource(R.color.line_bg)
				.build();
		mRecyclerView.addItemDecoration(divider);

		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing first matters because initAdapter appends with addAll; without it a
				// refresh would duplicate every chapter.
				mDataAdapter.clear();
				totalNum = 0;
				XutilsGet("课时学习",url,1);
			}
		});
		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				//章节列表不分页，一次全部返回，没有下一页可请求
				mRecyclerView.setNoMore(true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		CBSApplication.setmContext(ClassStudyActivity.this);
	}

	@Override
	public void initView() {
		url = getIntent().getStringExtra("url");
		img = getIntent().getStringExtra("img");
		findView();
		//课时学习
		XutilsGet("课时学习",url,1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_classstudy;
	}

	/**
	 * Receives message 1 after a parsed response and fills the list from classStudyBean.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					initAdapter();
					break;

			}

		};
	};

	/**
	 * Appends the parsed chapters, or shows a no-data toast when the bean is null or isList
	 * rejects its chapter list. For example, a response with 12 chapters moves totalNum from 0 to
	 * 12 and calls refreshComplete(20).
	 */
	private void initAdapter(){
		if(classStudyBean != null){
			if(IsNonEmptyUtils.isList(classStudyBean.getQcChapters())){
				totalNum = totalNum + classStudyBean.getQcChapters().size();
				mDataAdapter.addAll(classStudyBean.getQcChapters());
				mLRecyclerViewAdapter.notifyDataSetChanged();
				//回调填装数据完毕，变更状态
				mRecyclerView.refreshComplete(pageSize);
			}else{
				ToastUtils.ToastMessage(ClassStudyActivity.this,"暂无数据");
			}


		}else{
			ToastUtils.ToastMessage(ClassStudyActivity.this,"暂无数据");
		}
	}
	/**
	 * http Get请求
	 * @param tag
	 * @param requestUrl
	 * @param code
	 */
	private void XutilsGet(final String tag, String requestUrl, final int code) {
		System.out.print("==========================requestUrl" + tag + "=======>>" + requestUrl);

		RequestParams params = new RequestParams();
		HttpUtils utils = new HttpUtils();
		// A cache expiry of 0 makes every GET go to the network, so a refresh never gets a cached
		// list; the timeout is 20000 ms.
		utils.configCurrentHttpCacheExpiry(0);
		utils.configTimeout(20000);

		utils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				System.out.print("==========================onSuccess" + tag + "=======>>" + result);
				// Only code 1 is handled; a response for any other code is logged and dropped.
				if (code == 1) {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
					String body = jsonObject.getString("body");
					classStudyBean = JSON.parseObject(body,ClassStudyBean.class);
					// The handler message is sent only for a non-null bean, so a body that parses
					// to null leaves the list as it was.
					if(classStudyBean != null){
						mHandler.sendEmptyMessage(1);
					}
				}
			}

			@Override
			public void onStart() {
				System.out.print("==========================onStart" + tag);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request is only logged.
				System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
			}
		});
	}
}
