/*
 * Shows the signed-in user's messages 20 at a time, with pull-to-refresh reloading page 1 and
 * scrolling to the end loading the next page. initView wires the listeners and starts the first
 * load. initData and loadMoreData build the page URL, and XutilsGet sends the GET request with the
 * saved login token as a cookie. The response callback parses the JSON and posts a numbered
 * message to mHandler, which updates the list and stops the refresh spinner or load-more footer.
 * pageNo, list, listMore and adapter are shared between the callback and the handler, and tapping
 * a row opens MyMessageDetailsActivity with that row's id.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.MyMessageAdapter;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.MyMessageBean;
import com.garvavia.cbs.bean.MyMessageListBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.widget.SwipeRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * Description：我的消息
 */
public class MyNewsActivity extends BaseActivity implements View.OnClickListener,ProgressCancelListener {

    private SwipeRefreshView swipe_container;
    /**
     * pageSize and pageNo fill MYMESSAGEURL, and pageNo is the last page requested.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * Holds every row on screen. A page-1 response replaces it and message 2 extends it; item
     * clicks index into it, so it must stay the adapter's data.
     */
    private List<MyMessageListBean> list;
    /**
     * Only the newest load-more page, kept until message 2 appends it to list.
     */
    private List<MyMessageListBean> listMore;
    private ListView lv_message;
    private MyMessageBean myMessageBean;
    private MyMessageAdapter adapter;

    private ProgressDialogHandler mProgressDialogHandler;

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        lv_message = (ListView) findViewById(R.id.lv_message);
        swipe_container = (SwipeRefreshView) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull discards every loaded page and fetches page 1 again.
                initData();
            }
        });
        swipe_container.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                loadMoreData();
            }
        });
        swipe_container.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));
        // Measuring before setRefreshing(true) lets the spinner show before the first layout pass.
        // It stays on until message 1 (initAdapter), message 4 or a failed request clears it.
        swipe_container.measure(0, 0);
        swipe_container.setRefreshing(true);
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyNewsActivity.this, MyMessageDetailsActivity.class);
                // Position i indexes list directly, which works because the adapter was built from
                // this same list.
                intent.putExtra("contentId",list.get(i).getId());
                startActivity(intent);
            }
        });
        // The first load uses code 1, so its result replaces list and builds the adapter.
        initData();

    }

    /**
     * 跟新数据源
     */
    private void initData() {
        pageNo = 1;
        // MYMESSAGEURL takes pageSize, then pageNo; a refresh formats it with 20 and 1.
        String url = String.format(HttpMethods.MYMESSAGEURL, pageSize, pageNo);
        XutilsGet("我的消息", url, 1);
    }

    private void loadMoreData() {
        int size = list.size();
        // Fewer rows than pages times size means the last page came back short. For example, after
        // page 2 with 35 rows, 2 * 20 = 40 > 35 stops loading; with exactly 40 rows the test fails
        // and page 3 is requested.
        if (pageNo * pageSize > size) {
            swipe_container.setLoading(false);
        } else {
            // pageNo advances before the response arrives, a failed request steps it back, and
            // initData sets it back to 1.
            pageNo++;
            String url = String.format(HttpMethods.MYMESSAGEURL, pageSize, pageNo);
            XutilsGet("我的消息", url, 2);
        }
    }

    private void initAdapter() {
        // Each successful refresh builds a new adapter over the new list instead of reusing the
        // old one.
        adapter = new MyMessageAdapter(this, list);
        lv_message.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        swipe_container.setRefreshing(false);
    }

    private void showProgressDialog() {
        // The dialog is shown and dismissed by posting messages to ProgressDialogHandler; clearing
        // the field on dismiss makes a second dismiss do nothing.
        mProgressDialogHandler = new ProgressDialogHandler(this, this, true, true);
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            mProgressDialogHandler = null;
        }
    }


    // xutils的get请求
    private void XutilsGet(final String tag, String requestUrl, final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + requestUrl);
        SharedPreferences sharedPreferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
        // The token saved at login under LOGIN/login_user_token is sent as the uid cookie on every
        // request.
        String token = sharedPreferences.getString("login_user_token", null);
        String cookie = "uid=" + token;
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", cookie);
        HttpUtils xutils = new HttpUtils();
        // Cache expiry 0 keeps xUtils from answering a GET from its cache, so each refresh reaches
        // the server; the timeout is 20000 ms.
        xutils.configCurrentHttpCacheExpiry(0);
        xutils.configTimeout(20000);
        xutils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                // Code 1 replaces list and code 2 fills listMore for appending. Any other
                // statusCode than "1000" or a null page sends no message to mHandler; a failure
                // stops the spinner in onFailure.
                if (code == 1) {
                    JSONObject jsonObject1 = JSON.parseObject(result);
                    // The response nests JSON as strings: statusCode sits at the top, body is
                    // parsed next, and page inside body is mapped to MyMessageBean.
                    if (jsonObject1.getString("statusCode").equals("1000")) {
                        JSONObject jsonObject = JSON.parseObject(jsonObject1.getString("body"));
                        myMessageBean = JSON.parseObject(jsonObject.getString("page"), MyMessageBean.class);
                        if (myMessageBean != null) {
                            list = myMessageBean.getList();
                            if (IsNonEmptyUtils.isList(list)) {
                                // Message 1 builds a fresh adapter; message 4 clears the rows and
                                // stops the refresh spinner when page 1 is empty.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    }
                } else if (code == 2) {
                    JSONObject jsonObject1 = JSON.parseObject(result);
                    if (jsonObject1.getString("statusCode").equals("1000")) {
                        JSONObject jsonObject = JSON.parseObject(jsonObject1.getString("body"));
                        myMessageBean = JSON.parseObject(jsonObject.getString("page"), MyMessageBean.class);
                        if (myMessageBean != null) {
                            listMore = myMessageBean.getList();
                            // An empty next page sends message 3, which stops the load-more footer
                            // without changing the list.
                            if (IsNonEmptyUtils.isList(myMessageBean.getList())) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(3);
                            }
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.print("==========================onFailure" + tag + "=======>>" + e + "==" + s);
                // 请求失败：停止刷新或加载，加载更多退回页码，下次再取这一页
                if (code == 1) {
                    swipe_container.setRefreshing(false);
                } else if (code == 2) {
                    pageNo--;
                    swipe_container.setLoading(false);
                }
            }

        });
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so list and view
     * changes in handleMessage run there. Message 1 builds the adapter, 2 appends a page, 3 ends a
     * load-more with nothing new and 4 handles an empty page 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initAdapter();
                    break;
                case 2:
                    list.size();
                    // listMore is added to the end of list, and setList passes the grown list back
                    // to the adapter.
                    list.addAll(listMore);
                    adapter.setList(list);
                    swipe_container.setLoading(false);
                    break;
                case 3:
                    swipe_container.setLoading(false);
                    break;
                case 4:
                    // 第一页为空：去掉旧的行，免得点到list中已没有的条目
                    lv_message.setAdapter(null);
                    swipe_container.setRefreshing(false);
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so CBSApplication receives this activity again after another
        // screen returns here.
        CBSApplication.setmContext(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mynews_back:
                finish();
                break;
        }

    }

    /**
     * 返回布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_news;
    }

    @Override
    public void onCancelProgress() {

    }
}
