/*
 * Runs a keyword search and pages its results into a list with pull-to-refresh and load-more. A
 * URL template from the "config" preferences is filled by String.format with the encoded keyword,
 * pageNo and pageSize, and confirm, refresh and load-more each build that URL and call XutilsGet.
 * A reply holding a page list is stored in searchResult, and message 1 on mHandler has initAdapter
 * append it and grow totalNum; load-more stops once pageNo * pageSize exceeds totalNum. Tapping a
 * row opens a web page for a course or a book, chosen by whether the row has a curriculum value.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.SearchAdapter;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.inter.OnItemClickListener;
import com.garvavia.cbs.inter.OnLoadMoreListener;
import com.garvavia.cbs.inter.OnRefreshListener;
import com.garvavia.cbs.itemDecoration.DividerDecoration;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements ProgressCancelListener {

    private EditText et_search;
    private LRecyclerView mRecyclerView;
    private TextView tv_confirm;
    private ImageView iv_search_back;
    private SharedPreferences sp;
    private String searchUrl;
    /**
     * Holds only the last page received, not the whole list; confirm treats non-null as "a search
     * has already run", and item clicks need it before they open a row.
     */
    private CommonBean searchResult; //公共javabean对象
    private SearchAdapter mAdapter;
    /**
     * Holds every loaded row across pages; item clicks read their row from here.
     */
    private SearchAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * 1-based page requested last. Load-more raises it before requesting, and a failed request
     * lowers it again.
     */
    private int pageNo = 1; //页码
    private int pageSize = 20; //页码大小

    /**
     * Reset to 0 by confirm and refresh. For example, with pageSize 20 and 35 rows loaded,
     * load-more on page 2 finds 40 > 35 and asks for no more pages.
     */
    private int totalNum = 0; //item总长度，用于判断已经加载或者全部加载完毕
    private ProgressDialogHandler mProgressDialogHandler;

    private void showProgressDialog() {
        mProgressDialogHandler = new ProgressDialogHandler(this, this, true,true);
        if (mProgressDialogHandler != null) {
            // 1: 显示加载框
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            // 2: 隐藏加载框
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            // Nulling it makes a second dismiss do nothing; XutilsGet opens a fresh dialog for
            // each request.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        searchUrl = sp.getString("config_search_url", "");
        // Turns the stored empty query into format slots, e.g. "search=&pageNo=&pageSize=" becomes
        // "search=%s&pageNo=%s&pageSize=%s", then format(url, "math", 1, 20) gives
        // "search=math&pageNo=1&pageSize=20". The keyword goes in URL-encoded, so "PT+OT" reaches the server as typed.
        searchUrl = searchUrl.replaceAll("search=&pageNo=&pageSize=","search=%s&pageNo=%s&pageSize=%s");
        findView();
    }

    /**
     * 初始化View
     */
    private void findView() {
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a search has already returned, its rows and counters are reset first.
                // Otherwise pageNo can only still be 1, so both branches request page 1.
                if (searchResult != null) {
                    searchResult.getPage().getList().clear();
                    searchResult = null;
                    mDataAdapter.clear();
                    totalNum = 0;
                    pageNo = 1;
                    // Uri.encode keeps spaces and reserved characters from breaking the query, for
                    // example "a b" becomes "a%20b".
                    String key = Uri.encode(et_search.getText().toString());
                    String urlString = String.format(searchUrl, key, pageNo, pageSize);
                    XutilsGet("搜索",urlString,1);
                } else {
                    String key = Uri.encode(et_search.getText().toString());
                    String urlString = String.format(searchUrl, key, pageNo, pageSize);
                    XutilsGet("搜索",urlString,1);
                }
            }
        });
        mRecyclerView = (LRecyclerView) findViewById(R.id.rc_search_list);
        //创建线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        //给RecyclerView设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDataAdapter = new SearchAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置刷新栏的颜色
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置加载栏的颜色
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置加载栏的文字
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊!");

        //添加item内部的分割线
        final DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.line_bg)
                .build();

        //添加自定义分割线
        mRecyclerView.addItemDecoration(divider);

        //设置刷新事件
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the current keyword from page 1; searchResult stays as it is until the
                // reply replaces it.
                totalNum = 0;
                mDataAdapter.clear();
                pageNo = 1;
                String key = Uri.encode(et_search.getText().toString());
                String urlString = String.format(searchUrl, key, pageNo, pageSize);
                XutilsGet("搜索",urlString,1);

            }
        });

        //设置加载更多事件
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A full last page still leads to one more request. With 40 rows on page 2, 40 >
                // 40 is false, so page 3 is asked for, and only its short reply ends the paging.
                if (pageNo * pageSize > totalNum) {
                    mRecyclerView.setNoMore(true);
                } else {
                    pageNo++;
                    String key = Uri.encode(et_search.getText().toString());
                    String urlString = String.format(searchUrl, key, pageNo, pageSize);
                    XutilsGet("搜索",urlString,1);
                }
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (searchResult != null) {
                    if (searchResult.getPage() != null) {
                        if (searchResult.getPage().getList() != null) {
                            // Reads the row by position from mDataAdapter, which covers every
                            // loaded page. A non-empty curriculum marks a course, so the row id is
                            // appended to the course URL prefix; otherwise it goes after the book
                            // URL prefix.
                            String courseId = mDataAdapter.getDataList().get(position).getCurriculum();
                            Intent intent = new Intent(SearchActivity.this, CommonsWebActivity.class);
                            if (courseId != null && courseId != "" && courseId.length() > 0) {
                                String courseUrl = getSharedPreferences("config", MODE_PRIVATE).getString("config_register_course_information", null);
                                intent.putExtra("url",courseUrl + mDataAdapter.getDataList().get(position).getId());
                            }else{
                                String bookUrl = getSharedPreferences("config", MODE_PRIVATE).getString("config_register_book_information", null);
                                intent.putExtra("url",bookUrl + mDataAdapter.getDataList().get(position).getId());
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    /**
     * Created with the activity, so it handles messages on the main thread; only what == 1 is
     * acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initAdapter();
            }
        }
    };

    /**
     * Appends the page held in searchResult, adds its row count to totalNum and ends the refresh
     * or load-more state on the list.
     */
    private void initAdapter() {
        totalNum = totalNum + searchResult.getPage().getList().size();
        mDataAdapter.addAll(searchResult.getPage().getList());
        mLRecyclerViewAdapter.notifyDataSetChanged();
        mRecyclerView.refreshComplete(pageSize);
    }

    @Override
    public void onCancelProgress() {

    }

    /**
     * Shows a loading dialog for each request and lets a cached reply to the same URL be reused
     * for 5 s; connection and socket timeouts are both 20 s. Success and failure both dismiss the
     * dialog, and only code 1 replies are handled.
     */
    private void XutilsGet(final String tag, String url,final int code) {
        showProgressDialog();
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        //set cacheExpiredTime = 5000
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        //设置超时时间20s
        httpUtils.configTimeout(20 * 1000);
        httpUtils.configSoTimeout(20 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                dismissProgressDialog();
                if(code == 1){
                    JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
                    result = jsonObject.getString("body");
                    // statusCode is not checked; a body with a page list is shown, one without it ends like a failure.
                    CommonBean page = com.alibaba.fastjson.JSON.parseObject(result, CommonBean.class);
                    if (page != null && page.getPage() != null && page.getPage().getList() != null) {
                        searchResult = page;
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // Reuses the failure path so the page number rolls back and the list
                        // leaves its loading state; the server's msg is only printed, and the
                        // second dismiss does nothing because the handler was already nulled.
                        onFailure(null, jsonObject.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                // 这一页没有加载上：页码退回，结束刷新或加载状态，下次上拉再请求这一页
                if (pageNo > 1) {
                    pageNo--;
                }
                mRecyclerView.refreshComplete(pageSize);
            }
        });
    }

}
